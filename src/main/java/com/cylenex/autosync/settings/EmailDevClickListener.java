/*
 * Handles a click on a settings preference by opening a mail app addressed to the support address,
 * with the app name as the subject. The body leaves blank space for the user's message and then
 * lists system info. The pro or standard app name is picked from SystemInfo and used in both the
 * subject and the body. If no app can take the mailto intent, a long toast is shown instead.
 */
package com.cylenex.autosync.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.preference.Preference;
import android.widget.Toast;

import com.cylenex.boxsync.R;

import app.res.SystemInfo;

class EmailDevClickListener implements Preference.OnPreferenceClickListener
{
    final Activity activity;

    EmailDevClickListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        int resId;
        // Pro gets the pro name.
        if (SystemInfo.Companion.getInstance().isPro()) {
            resId = R.string.app_name_pro;
        }
        else {
            resId = R.string.app_name;
        }
        String appName = activity.getString(resId);

        // ACTION_SENDTO with a mailto URI limits the choice to mail apps; the address itself comes
        // from a string resource.
        Uri uri = Uri.parse("mailto:" + activity.getString(R.string.support_email));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        StringBuilder sb = new StringBuilder();
        sb.append("(Please write in English)");
        // Five line breaks leave room above the system info for the user's own text.
        sb.append("\n\n\n\n\n");
        sb.append("System info:");
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            // Appends the app name followed by its versionName; if the package lookup fails, this
            // line is left out and the body goes straight to the device model.
            sb.append("\n").append(appName).append(" ").append(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        sb.append("\n").append(Build.MODEL);
        sb.append("\nAndroid ").append(Build.VERSION.RELEASE);

        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        try {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.message_cannot_find_app_to_send_mail, Toast.LENGTH_LONG).show();
        }
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
