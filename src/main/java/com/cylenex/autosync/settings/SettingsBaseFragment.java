package com.cylenex.autosync.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;

import com.cylenex.autosync.app.AppNavigator;

import app.res.AlertBuilder;
import app.res.ConnectionRegistry;
import app.res.KotlinChecks;
import app.res.ResourceIds2;

/**
 * Base for settings screens. The activity, context and prefs fields must be populated before use,
 * and each getter reports an uninitialized property when its field is null.
 */
public abstract class SettingsBaseFragment extends PreferenceFragmentCompat {

    protected Activity activity;

    protected Context ctx;

    protected SharedPreferences prefs;

    protected final Activity getBaseActivity() {
        Activity result = this.activity;
        if (result != null) {
            return result;
        }
        KotlinChecks.throwUninitializedPropertyAccessException("activity");
        return null;
    }

    protected final Context getBaseContext() {
        Context result = this.ctx;
        if (result != null) {
            return result;
        }
        KotlinChecks.throwUninitializedPropertyAccessException("ctx");
        return null;
    }

    protected final SharedPreferences getPrefs() {
        SharedPreferences result = this.prefs;
        if (result != null) {
            return result;
        }
        KotlinChecks.throwUninitializedPropertyAccessException("prefs");
        return null;
    }

    /**
     * Negative button opens the upgrade screen, and the positive button only dismisses the dialog.
     */
    protected final void showInfoDialog() {
        final SettingsBaseFragment fragment = SettingsBaseFragment.this;

        (new AlertBuilder(this.getBaseActivity()))
                .setTitle(ResourceIds2.APP_NAME)
                .setMessage(ResourceIds2.INFO_DIALOG_MESSAGE)
                .setNegativeButton(ResourceIds2.BUTTON_UPGRADE, (DialogInterface dialog, int which) -> {
                    AppNavigator.INSTANCE.openUpgrade(fragment.getBaseActivity());
                })
                .setPositiveButton(ResourceIds2.BUTTON_CANCEL, null)
                .show();
    }

    @Override
    public void onAttach(Context context) {
        KotlinChecks.checkNotNullParameter(context, "context");
        // Registration happens after super.onAttach, so the fragment is already attached when
        // registered.
        super.onAttach(context);
        ConnectionRegistry.INSTANCE.register(this);

    }
}
