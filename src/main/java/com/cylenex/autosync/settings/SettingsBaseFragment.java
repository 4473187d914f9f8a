/*
 * Base for the settings screens. It holds an injected activity, context and shared preferences,
 * each read through a getter that throws if injection has not happened. It also offers an info
 * dialog with an upgrade button. Each fragment is registered with ConnectionRegistry in onAttach.
 * Fragments attach before onCreate, so this registration precedes onCreatePreferences in every
 * subclass.
 */
package com.cylenex.autosync.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;

import com.cylenex.autosync.R;
import com.cylenex.autosync.app.AppNavigator;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.res.ConnectionRegistry;
import kotlin.jvm.internal.Intrinsics;

import javax.inject.Inject;

public abstract class SettingsBaseFragment extends PreferenceFragmentCompat {

    @Inject
    protected Activity activity;

    @Inject
    protected Context ctx;

    @Inject
    protected SharedPreferences prefs;

    /**
     * All three getters share one rule: they return the injected value or throw an
     * UninitializedPropertyAccessException that names the field.
     */
    protected final Activity getBaseActivity() {
        Activity result = this.activity;
        if (result != null) {
            return result;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        return null;
    }

    protected final Context getBaseContext() {
        Context result = this.ctx;
        if (result != null) {
            return result;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ctx");
        return null;
    }

    protected final SharedPreferences getPrefs() {
        SharedPreferences result = this.prefs;
        if (result != null) {
            return result;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        return null;
    }

    /**
     * The negative button opens the upgrade screen for the current activity. The positive cancel
     * button only dismisses the dialog.
     */
    protected final void showInfoDialog() {
        final SettingsBaseFragment fragment = SettingsBaseFragment.this;

        (new MaterialAlertDialogBuilder(this.getBaseActivity()))
                .setTitle(R.string.app_name)
                .setMessage(R.string.info_dialog_message)
                .setNegativeButton(R.string.button_upgrade, (DialogInterface dialog, int which) -> {
                    AppNavigator.INSTANCE.openUpgrade(fragment.getBaseActivity());
                })
                .setPositiveButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Called after super.onAttach, so the fragment is already attached to its context when it
        // registers.
        ConnectionRegistry.INSTANCE.register(this);

    }
}
