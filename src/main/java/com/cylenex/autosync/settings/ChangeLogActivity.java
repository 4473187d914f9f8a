/*
 * Shows the bundled changelog as HTML with clickable links, hides the upgrade button for pro
 * users, and offers rate, upgrade and cancel handlers that each close this screen afterwards.
 */
package com.cylenex.autosync.settings;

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

        setTitle(R.string.label_whats_new);
        setContentView(R.layout.changelog);
        String changelog = readRawTextResource(this, R.raw.changelog);
        TextView textView = findViewById(R.id.textbox);
        textView.setText(Html.fromHtml(changelog));
        // Html.fromHtml only styles the links; without LinkMovementMethod they would show but not
        // react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a pro status gained while the screen was in the background
        // hides the button on return; the null check covers layouts without that button.
        if (ProStatus.getInstance().isPro()) {
            Button btn = findViewById(R.id.upgradeButton);
            if (btn != null)
                btn.setVisibility(View.GONE);
        }
    }

    public void doRateApp(View v) {
        AppActions.rateApp(this);
        // Closing after handing off means returning from the store or upgrade flow does not land
        // back on the changelog.
        finish();
    }

    public void doUpgrade(View v) {
        UpgradeHelper.startUpgrade(this);
        finish();
    }

    public void doCancel(View v) {
        finish();
    }
}
