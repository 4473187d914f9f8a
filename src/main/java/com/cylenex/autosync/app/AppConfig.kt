package com.cylenex.autosync.app

import app.res.AppContext
import com.cylenex.autosync.R

/**
 * The app's remote configuration. No config server is reached from this build, so the current
 * config is the in-app defaults (res/values/standins.xml), as a remote config has before its first fetch.
 */
class AppConfig(
    private val eligibleForReview: Boolean,
    private val adLoadingEnabled: Boolean,
    private val secondsBetweenAds: Long,
) {
    /** Posted when a new config has been taken into use. */
    class UpdatedEvent

    fun isEligibleForReview(): Boolean = eligibleForReview

    fun isAdLoadingEnabled(): Boolean = adLoadingEnabled

    fun getSecondsBetweenAds(): Long = secondsBetweenAds

    companion object {
        @Volatile private var config: AppConfig? = null

        /** The config in use; null before the application context is set. */
        fun current(): AppConfig? {
            config?.let { return it }
            val context = AppContext.contextOrNull() ?: return null
            val res = context.resources
            return AppConfig(
                res.getBoolean(R.bool.config_review_eligible),
                res.getBoolean(R.bool.config_ad_loading_enabled),
                res.getInteger(R.integer.config_seconds_between_ads).toLong(),
            ).also { config = it }
        }
    }
}
