/*
 * Shows a summary of a newly set up sync pair, read from intent extras, and offers a checkbox to
 * start the pro trial while that trial is still available. doButton records the trial prompt time
 * if the box is ticked and finishes with RESULT_OK. Back is ignored, so the screen closes through
 * doButton.
 */
package com.cylenex.syncapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylenex.autosync.app.BaseActivity;
import com.cylenex.autosync.app.Licensing;
import com.cylenex.autosync.sync.SyncMethod;
import com.cylenex.boxsync.R;

public class FirstTimeDoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.firsttime_done);

        TextView localDir = (TextView) findViewById(R.id.syncPairLocalFolder);
        TextView dropboxDir = (TextView) findViewById(R.id.syncPairDropboxFolder);
        TextView syncMethod = (TextView) findViewById(R.id.syncPairMethod);
        Intent intent = getIntent();
        localDir.setText(intent.getStringExtra("localDir"));
        // The dropboxDir extra is required because equals is called on it; the value / is shown as
        // a label for the whole account rather than as a path.
        String serverDir = intent.getStringExtra("dropboxDir");
        if (serverDir.equals("/")) {
            serverDir = getString(R.string.label_the_whole_dropbox);
        }
        dropboxDir.setText(serverDir);
        // A missing syncMethod extra passes index -1 to fromSpinnerIndex.
        syncMethod.setText(SyncMethod.Companion.fromSpinnerIndex(intent.getIntExtra("syncMethod", -1), true).getLabel(this));

        // hide pro-trial panel if trial is not available
        if (Licensing.INSTANCE.isTrialExpired("Pro")) {
            // The box is unchecked as well as hidden, so doButton records nothing once the trial
            // has expired.
            findViewById(R.id.proTrialPanel).setVisibility(View.GONE);
            ((CheckBox) findViewById(R.id.tryProFeatures)).setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back button is ignored on this screen
    }

    public void doButton(View view) {
        CheckBox tryProFeatures = (CheckBox) findViewById(R.id.tryProFeatures);
        // The current time is recorded under the Pro key only when the box is ticked.
        if (tryProFeatures.isChecked()) {
            Licensing.INSTANCE.recordPrompt("Pro", System.currentTimeMillis());
        }

        setResult(RESULT_OK);
        finish();
    }

}
