/*
 * Shows the pro upgrade screen, with a buy button and a pro trial panel whose state comes from
 * Licensing under the "Pro" key. onCreate hides the trial panel unless the app is licensed or a
 * trial is active or expired. Otherwise updateProStatus shows either the try button or a status
 * line.
 */
package com.cylenex.syncapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.res.Analytics;

import com.cylenex.autosync.app.BaseActivity;
import com.cylenex.autosync.app.Licensing;
import com.cylenex.autosync.app.UpgradeHelper;
import com.cylenex.boxsync.R;

public class ProVersionActivity extends BaseActivity
{
    private void updateProStatus()
    {
        Licensing trialManager = Licensing.INSTANCE;

        Button tryProFeatures = (Button) findViewById(R.id.tryProFeatures);
        TextView proTrialStatus = (TextView) findViewById(R.id.proTrialStatus);

        // When the trial is neither active nor expired, the try button is offered; a licensed app
        // with no trial also lands here.
        if (!trialManager.isTrialAvailable("Pro") && !trialManager.isTrialExpired("Pro")) {
            tryProFeatures.setVisibility(View.VISIBLE);
            proTrialStatus.setVisibility(View.GONE);
        }
        else {
            tryProFeatures.setVisibility(View.GONE);
            proTrialStatus.setVisibility(View.VISIBLE);
            // Active is checked before expired, so if both report true the active label wins.
            if (trialManager.isTrialAvailable("Pro")) {
                proTrialStatus.setText(R.string.label_pro_trial_active);
            }
            else if (trialManager.isTrialExpired("Pro")) {
                proTrialStatus.setText(R.string.label_pro_trial_expired);
            }
        }
    }


    public void doBuyProKey(View v)
    {
        Analytics.INSTANCE.logEvent("proversion-buy");
        UpgradeHelper.startUpgrade(this);
    }

    public void doTryProFeatures(View v)
    {
        Analytics.INSTANCE.logEvent("proversion-try");
        // Records the prompt time under "Pro" and redraws, so the panel reflects whatever
        // Licensing now reports for the trial.
        Licensing.INSTANCE.recordPrompt("Pro", System.currentTimeMillis());
        updateProStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proversion);

        Licensing trialManager = Licensing.INSTANCE;
        // Otherwise the whole trial panel is hidden, and updateProStatus is not called from here.
        if (trialManager.isLicensed() || trialManager.isTrialAvailable("Pro") || trialManager.isTrialExpired("Pro")) {
            updateProStatus();
        }
        else {
            View proTrialPanel = findViewById(R.id.proTrialPanel);
            proTrialPanel.setVisibility(View.GONE);
        }
    }
}
