/*
 * In-app update preferences kept in the default shared preferences; the stored decline time spaces
 * out update prompts.
 */
package com.cylenex.autosync.app

import android.preference.PreferenceManager
import app.res.AppContext
import java.util.concurrent.TimeUnit

/** In-app update preferences: whether to check, which flow, and when to ask again after a decline. */
object AppUpdateSettings {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(AppContext.context)
    private val promptInterval = TimeUnit.DAYS.toMillis(7)

    fun isInAppUpdateEnabled(): Boolean = prefs.getBoolean("PREF_IN_APP_UPDATE", true)

    fun preferImmediateUpdate(): Boolean = prefs.getBoolean("PREF_IMMEDIATE_UPDATE", false)

    /**
     * Flexible is allowed exactly when immediate isn't preferred.
     */
    fun isFlexibleUpdateAllowed(): Boolean = !preferImmediateUpdate()

    /**
     * Due once seven days have passed since the last decline; with none stored the time reads 0,
     * so it is due at once.
     */
    fun isUpdatePromptDue(): Boolean =
        System.currentTimeMillis() - prefs.getLong("PREF_UPDATE_DECLINED_TIME", 0L) >= promptInterval

    fun recordUpdateDeclined() {
        prefs.edit().putLong("PREF_UPDATE_DECLINED_TIME", System.currentTimeMillis()).apply()
    }
}
