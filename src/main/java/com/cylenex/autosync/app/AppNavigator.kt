/*
 * Stateless helpers for leaving the current screen: texts and addresses come from string
 * resources, and the dialog and email intent are shown or started from the activity passed in.
 */
package com.cylenex.autosync.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cylenex.autosync.R

/** Where the app sends the user: the launch screen, messages, support. */
object AppNavigator {
    fun launchActivityClass(): Class<*> = MainActivity::class.java

    /** The Pro upgrade (purchase) screen. */
    fun openUpgrade(activity: Activity) = UpgradeHelper.startUpgrade(activity)

    /** The online user guide. */
    fun getHelpUrl(): String = app.res.AppContext.context.getString(R.string.help_url)

    /**
     * The OK button has no listener, so it only dismisses the dialog and nothing reaches the
     * caller.
     */
    fun showMessage(activity: Activity, message: String) {
        MaterialAlertDialogBuilder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun openSupport(activity: Activity) {
        // SENDTO with a mailto: URI leaves only email apps in the chooser; the subject is the app
        // name.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_support)))
    }
}
