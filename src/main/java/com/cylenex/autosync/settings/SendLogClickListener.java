/*
 * Handles a preference click by sending the app's log file as an attachment to the support
 * address, through a chooser of apps that accept a plain-text send. The subject is the pro or
 * standard app name plus "log file". The body carries the same blank space and system info lines
 * as the mail listener. The log is exposed as a content URI through a FileProvider, and read
 * permission is granted to the receiving app. If nothing can handle the intent, a long toast is
 * shown.
 */
package com.cylenex.autosync.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import androidx.preference.Preference;
import android.widget.Toast;

import com.cylenex.boxsync.R;

import app.res.AppLog;
import app.res.SystemInfo;

import java.io.File;

/**
 * Shares the app's log file with the same system-info body as
 * EmailDevClickListener.
 */
class SendLogClickListener implements Preference.OnPreferenceClickListener
{
    final Activity activity;

    SendLogClickListener(Activity activity)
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

        Intent intent = new Intent(Intent.ACTION_SEND);
        // ACTION_SEND takes recipients as a String array in EXTRA_EMAIL, unlike the mailto URI
        // used with SENDTO.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { activity.getString(R.string.support_email) });
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " log file");
        StringBuilder sb = new StringBuilder();
        sb.append("(Please write in English)");
        sb.append("\n\n\n\n\n");
        sb.append("System info:");
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            // Left out when the package lookup fails, so the body then goes straight from the
            // header to the device model.
            sb.append("\n").append(appName).append(" ").append(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        sb.append("\n").append(Build.MODEL);
        sb.append("\nAndroid ").append(Build.VERSION.RELEASE);
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());

        // The app's log file, shared through the FileProvider (a file:// URI is refused from API 24).
        File logFile = AppLog.logFile();
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared for the app, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", logFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/plain");
        // Without this flag the chosen app could not open the log's content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The chooser lets the user pick any app that handles the send, under a titled prompt.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.label_choose_email_app)));
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.message_cannot_find_app_to_send_mail, Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
