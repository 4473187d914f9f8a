package com.cylenex.syncapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;

import core.lib.util.BasePreferenceActivity;

import com.flurry.android.FlurryAgent;
import com.cylenex.boxsync.R;
import com.cylenex.sync.AppSettings;
import com.cylenex.sync.ThemeMode;

/**
 * Support settings screen with version info and the email and log-file actions. It watches the
 * log-file preference only while resumed.
 */
public class SettingsSupportActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate so the window is built with it.
        setTheme(AppSettings.getInstance(this).getThemeMode() == ThemeMode.LIGHT_THEME ? R.style.Theme_Dropsync_Light : R.style.Theme_Dropsync);

        // The translucent bar flags exist from API 19. Clearing them keeps content out from under
        // the status and navigation bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);
        addPreferencesFromResource(R.xml.settings_support);

        PreferenceScreen ps = getPreferenceScreen();

        // The title reflects pro or free, and the summary shows the version from AppVariant.
        Preference pref = ps.findPreference("PREF_VERSION");
        if (AppVariant.getInstance(this).isPro()) {
            pref.setTitle(R.string.app_name_pro);
        }
        else {
            pref.setTitle(R.string.app_name);
        }
        AppVariant appVariant = AppVariant.getInstance(this);
        pref.setSummary(String.format(getString(R.string.label_version), appVariant.version));

        pref = ps.findPreference("PREF_EMAIL_DEV");
        pref.setOnPreferenceClickListener(new EmailDevClickListener(this));

        pref = ps.findPreference("PREF_SEND_LOGFILE");
        pref.setOnPreferenceClickListener(new SendLogClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        switch (item.getItemId()) {
            // Up goes to MainActivity, and CLEAR_TOP removes activities above an existing
            // instance.
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        App app = (App) getApplication();
        // Updated only when already nonzero, so a zero value stays zero here.
        if (app.getLastActiveTime() > 0) {
            app.setLastActiveTime(System.currentTimeMillis());
        }
        // Registered in onResume and removed here, so preference changes are seen only while this
        // screen is in front.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume()
    {
        // App state and the last-active time are refreshed before super.onResume.
        AppUtils.refreshAppState(this);
        App app = (App) getApplication();
        app.setLastActiveTime(System.currentTimeMillis());
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        FlurryAgent.onPageView();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        App app = (App) getApplication();
        if ("PREF_LOGFILE_ENABLED".equals(key)) {
            // Only the log-file key is handled, and it defaults to false when absent.
            app.setLogFileEnabled(sharedPreferences.getBoolean(key, false));
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        App.getTracker().a(getClass().getSimpleName());
        App.getTracker().a(new com.google.android.gms.analytics.c_2().a(1, AppVariant.getVariantId(this)).a());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
        App.getTracker().a((String) null);
    }
}
