/*
 * Shows the bundled change log as HTML with clickable links, followed by an intro text that is
 * always appended. It offers upgrade, rate and close buttons, each of which finishes the screen.
 */
package com.cylenex.syncapp;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylenex.autosync.app.BaseActivity;
import com.cylenex.autosync.app.UpgradeHelper;
import com.cylenex.autosync.util.AppActions;
import com.cylenex.autosync.util.ProStatus;
import com.cylenex.boxsync.R;

public class ChangeLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.changelog);

        TextView textView = (TextView) findViewById(R.id.textbox);

        String text = readRawTextResource(this, R.raw.changelog);
        String alwaysShow = getString(R.string.html_whats_new_intro);

        // Html.fromHtml turns the markup into styled text, and LinkMovementMethod makes its links
        // respond to taps.
        textView.setText(Html.fromHtml(text + alwaysShow));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume rather than once in onCreate, and the lookup is null-checked in
        // case the layout has no upgrade button.
        if (ProStatus.getInstance().isPro()) {
            Button proButton = findViewById(R.id.upgradeButton);
            if (proButton != null) {
                proButton.setVisibility(View.GONE);
            }
        }
    }

    public void doUpgrade(View view) {
        UpgradeHelper.startUpgrade(this);
        finish();
    }

    public void doRateApp(View view) {
        AppActions.rateApp(this);
        finish();
    }

    public void doCancel(View view) {
        finish();
    }
}
