package com.cylenex.autosync.app

import android.content.Context
import androidx.preference.PreferenceManager
import app.res.AppContext
import app.res.Purchases
import store.AppStore
import store.LicenseServer

/**
 * Licence state. Pro is owned only when the app store reports the purchase; unlock codes and
 * feature trials are granted by the licence server. Nothing stored on the device passes a check.
 */
object Licensing {
    /** The store's product id of the Pro upgrade. */
    const val PRO_PRODUCT_ID = "pro_upgrade"

    private const val PREFS = "licensing"
    private const val TRIAL_WINDOW_MILLIS = 24L * 60 * 60 * 1000

    @JvmStatic fun getInstance(): Licensing = this

    /** The purchase manager that runs the store's purchase flow. */
    val purchaseFlow: Purchases get() = Purchases

    fun isLicensed(): Boolean = AppStore.isPurchased(PRO_PRODUCT_ID)

    fun isUnlocked(): Boolean = storedUnlockCode()?.let { LicenseServer.verifyUnlockCode(it) } ?: false

    fun isSpecialUnlocked(): Boolean = isUnlocked()

    fun isFeatureUnlocked(feature: String): Boolean = isLicensed()

    /** Usable when unlocked or while a trial granted by the licence server lasts. */
    fun isFeatureAvailable(feature: String): Boolean = isFeatureUnlocked(feature) || !isTrialExpired(feature)

    fun isTrialExpired(feature: String): Boolean = !isFeatureUnlocked(feature) && trialsLeft(feature) <= 0

    /** A trial use runs for a day after the prompt that started it. */
    fun isTrialAvailable(feature: String): Boolean =
        trialsLeft(feature) > 0 && System.currentTimeMillis() - prefs().getLong("prompt_$feature", 0L) < TRIAL_WINDOW_MILLIS

    /** Trial uses left for the automation feature, the one feature with a trial. */
    val remainingTrialCount: Int get() = trialsLeft("Automation")

    /** "Later" on the trial prompt starts one trial use. */
    fun recordPrompt(feature: String, time: Long) {
        val prefs = prefs()
        prefs.edit().putLong("prompt_$feature", time).putInt("used_$feature", prefs.getInt("used_$feature", 0) + 1).apply()
    }

    private fun trialsLeft(feature: String): Int =
        maxOf(0, LicenseServer.grantedTrials(feature) - prefs().getInt("used_$feature", 0))

    private fun prefs() = AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun storedUnlockCode(): String? =
        PreferenceManager.getDefaultSharedPreferences(AppContext.context).getString("PREF_UNLOCK_CODE", null)
}
