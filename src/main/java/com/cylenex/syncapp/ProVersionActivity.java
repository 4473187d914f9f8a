package com.cylenex.syncapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylenex.boxsync.R;

public class ProVersionActivity extends BaseActivity
{
    /**
     * The try button shows until a trial has started, then a status line replaces it. If the trial
     * is neither active nor expired, the status keeps its layout text.
     */
    private void updateProStatus()
    {
        TrialManager trialManager = TrialManager.getInstance(this);

        Button tryProFeatures = (Button) findViewById(R.id.tryProFeatures);
        TextView proTrialStatus = (TextView) findViewById(R.id.proTrialStatus);

        if (!trialManager.isTrialStarted()) {
            tryProFeatures.setVisibility(View.VISIBLE);
            proTrialStatus.setVisibility(View.GONE);
        }
        else {
            tryProFeatures.setVisibility(View.GONE);
            proTrialStatus.setVisibility(View.VISIBLE);
            if (trialManager.isTrialActive()) {
                proTrialStatus.setText(R.string.label_pro_trial_active);
            }
            else if (trialManager.isTrialExpired()) {
                proTrialStatus.setText(R.string.label_pro_trial_expired);
            }
        }
    }


    public void doBuyProKey(View v)
    {
        AppUtils.trackEvent(this, "proversion-buy");
        AdTrackingListener.openProPurchase();
    }

    public void doTryProFeatures(View v)
    {
        AppUtils.trackEvent(this, "proversion-try");
        TrialManager.getInstance(this).startTrial();
        // Refreshed at once so the try button hides as soon as the trial starts.
        updateProStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proversion);

        TrialManager trialManager = TrialManager.getInstance(this);
        // With no purchase and no trial started, the whole trial panel is hidden and
        // updateProStatus is not called.
        if (trialManager.isPurchased() || trialManager.isTrialStarted()) {
            updateProStatus();
        }
        else {
            View proTrialPanel = findViewById(R.id.proTrialPanel);
            proTrialPanel.setVisibility(View.GONE);
        }
    }
}
