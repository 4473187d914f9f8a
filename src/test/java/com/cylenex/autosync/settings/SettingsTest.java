/*
 * Tests settings sections through SettingsSectionActivity. openSection starts it with a title
 * resource and a fragment class name, then finds that fragment by its class name as tag. The tests
 * store a sync interval and read it back in a newly opened section. They check that the custom
 * choice "-1" opens a dialog that cannot confirm an empty schedule. They restore backed-up
 * settings over changed ones. And they show that the automation switch goes back off without a
 * licence.
 */
package com.cylenex.autosync.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import org.robolectric.RuntimeEnvironment;

import com.cylenex.autosync.R;
import com.cylenex.autosync.util.AppActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit makes a new instance for each test, so this reads the default preferences of that
     * test's own Application.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Opens a settings section as its screen does; other tests use it to change a setting there. */
    public static PreferenceFragmentCompat openSection(Class<?> fragment, int title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsSectionActivity.class)
                .putExtra(SettingsSectionActivity.Companion.getTitleResourceExtra(), title)
                .putExtra(SettingsSectionActivity.Companion.getFragmentClassExtra(), fragment.getName());
        ActivityController<SettingsSectionActivity> controller = Robolectric.buildActivity(SettingsSectionActivity.class, intent).setup();
        // Idling lets the section add its fragment before the tag lookup; without it the lookup
        // could come back empty.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity activity = controller.get();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag(fragment.getName());
    }

    @Test
    public void syncSectionStoresIntervalAndReadsItBack() {
        ListPreference interval = openSection(SettingsSyncFragment.class, R.string.sync_section_title).findPreference("PREF_AUTOSYNC_INTERVAL");
        // The listener is called first, as a user's pick would; the value is set only if the
        // listener accepts it.
        if (interval.callChangeListener("360")) interval.setValue("360");
        // A second screen is built from storage, so matching values show that 360 was saved and
        // not just held by the first preference object.
        ListPreference reopened = openSection(SettingsSyncFragment.class, R.string.sync_section_title).findPreference("PREF_AUTOSYNC_INTERVAL");
        assertEquals("360", reopened.getValue());
        assertEquals("360", prefs.getString("PREF_AUTOSYNC_INTERVAL", null));
    }

    @Test
    public void customIntervalDialogRefusesEmptySchedule() {
        ListPreference interval = openSection(SettingsSyncFragment.class, R.string.sync_section_title).findPreference("PREF_AUTOSYNC_INTERVAL");
        // "-1" is refused by the listener, which returns false and instead posts a dialog; the
        // idle below shows it.
        assertFalse(interval.callChangeListener("-1"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no schedule chosen, the confirm button starts disabled, and clicking it anyway must
        // not store -1.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse("-1".equals(prefs.getString("PREF_AUTOSYNC_INTERVAL", null)));
    }

    @Test
    public void restoreBringsBackedUpValuesBack() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A string, a boolean and a long cover each value type the backup must keep; 10485760 is
        // 10 × 1024 × 1024.
        prefs.edit().putString("PREF_UI_THEME", "dark").putBoolean("PREF_AUTOSYNC_ENABLED", true).putLong("PREF_UPLOAD_MAX_FILE_SIZE", 10485760L).commit();
        AppActions.backupSettings(activity);
        // Every value is overwritten with something different, so the restore has to change each
        // one back.
        prefs.edit().putString("PREF_UI_THEME", "light").putBoolean("PREF_AUTOSYNC_ENABLED", false).putLong("PREF_UPLOAD_MAX_FILE_SIZE", 1L).commit();
        AppActions.restoreSettings(activity);
        assertEquals("dark", prefs.getString("PREF_UI_THEME", null));
        assertEquals(true, prefs.getBoolean("PREF_AUTOSYNC_ENABLED", false));
        assertEquals(10485760L, prefs.getLong("PREF_UPLOAD_MAX_FILE_SIZE", 0));
    }

    @Test
    public void automationStaysOffWithoutLicence() {
        prefs.edit().putBoolean("PREF_AUTOMATION_ENABLED", true).commit();
        SwitchPreferenceCompat enabled = openSection(SettingsAutomationFragment.class, R.string.automation_section_title).findPreference("PREF_AUTOMATION_ENABLED");
        enabled.setChecked(true);
        // Idling runs the licence check the switch set off, which turns it back off even though
        // true had been stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(enabled.isChecked());
        // The default true means a missing key would fail here, so false must really be stored.
        assertFalse(prefs.getBoolean("PREF_AUTOMATION_ENABLED", true));
    }
}
