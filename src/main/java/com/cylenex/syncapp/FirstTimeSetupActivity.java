/*
 * Runs the first-time setup wizard as a chain of child activities: pick a local folder, pick a
 * remote folder, choose a sync method, then see a done screen, after which the main screen opens.
 * onResume starts the first step once. Each later step is started from onActivityResult only when
 * the previous one returns RESULT_OK, and the chosen folders are carried forward in localDir and
 * dropboxDir. Those fields and the started flag are saved and restored, so recreating the activity
 * does not restart the chain. Finishing the sync-method step replaces every stored sync pair with
 * the new one, and the done step clears the setup-required flag.
 */
package com.cylenex.syncapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import app.res.Analytics;
import app.res.BoxAccount;

import com.flurry.android.FlurryAgent;
import com.cylenex.autosync.app.MainActivity;
import com.cylenex.autosync.sync.SyncAccountStore;
import com.cylenex.autosync.sync.SyncMethod;
import com.cylenex.autosync.sync.SyncSettings;
import com.cylenex.boxsync.R;


public class FirstTimeSetupActivity extends Activity
{
    /**
     * Request codes that tell onActivityResult which step has just returned.
     */
    private static final int REQUEST_LOCAL_DIR = 2;
    private static final int REQUEST_DROPBOX_DIR = 3;
    private static final int REQUEST_SYNC_METHOD = 4;
    private static final int REQUEST_DONE = 5;

    private SyncSettings settings;

    private String localDir;
    private String dropboxDir;
    /**
     * Keeps onResume from starting the local-folder picker again; it is set before the picker
     * starts and restored from saved state.
     */
    private boolean firstStepStarted;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Intent intent;
        int syncMethod;
        SyncAccountStore syncPair;

        // Any result other than RESULT_OK breaks out with nothing started, so a step that does not
        // return OK ends the chain.
        switch (requestCode) {
        case REQUEST_LOCAL_DIR:
            if (resultCode == Activity.RESULT_OK) {
                localDir = data.getStringExtra("selectedDir");
                intent = new Intent(this, RemoteDirChooser.class);
                // The chosen local folder is formatted into the remote-folder prompt, and the
                // remote chooser starts at the remote root.
                intent.putExtra("introText", String.format(getString(R.string.dirchooser_intro_dropbox), localDir));
                intent.putExtra("rootDir", "/");
                intent.putExtra("currentDir", "/");
                intent.putExtra("cancelable", false);
                intent.putExtra("selectedLocalDir", localDir);
                Analytics.INSTANCE.logEvent("firsttime-remote-dir");
                startActivityForResult(intent, REQUEST_DROPBOX_DIR);
            }
            break;

        case REQUEST_DROPBOX_DIR:
            if (resultCode == Activity.RESULT_OK) {
                dropboxDir = data.getStringExtra("selectedDir");
                intent = new Intent(this, SyncPairMethodActivity.class);
                intent.putExtra("localDir", localDir);
                intent.putExtra("dropboxDir", dropboxDir);
                // Sends 0 as the initial sync method index to the method screen.
                intent.putExtra("syncMethod", 0);
                Analytics.INSTANCE.logEvent("firsttime-sync-method");
                startActivityForResult(intent, REQUEST_SYNC_METHOD);
            }
            break;

        case REQUEST_SYNC_METHOD:
            if (resultCode == Activity.RESULT_OK) {
                // -1 is the fallback when the result lacks the extra, and it is passed to
                // SyncMethod.fromSpinnerIndex as it is.
                syncMethod = data.getIntExtra("syncMethod", -1);
                syncPair = new SyncAccountStore(BoxAccount.getInstance(this));
                syncPair.setLocalFolder(localDir);
                syncPair.setRemoteFolder(dropboxDir);
                syncPair.setSyncMethod(SyncMethod.Companion.fromSpinnerIndex(syncMethod, true));
                // Removing every existing pair before saving leaves the new pair as the only
                // stored one; for example, two old pairs are deleted and one is saved.
                for (SyncAccountStore old : SyncAccountStore.Companion.getAll()) SyncAccountStore.Companion.remove(old.getKey());
                SyncAccountStore.Companion.save(syncPair);
                intent = new Intent(this, FirstTimeDoneActivity.class);
                intent.putExtra("localDir", localDir);
                intent.putExtra("dropboxDir", dropboxDir);
                intent.putExtra("syncMethod", syncMethod);
                Analytics.INSTANCE.logEvent("firsttime-done");
                startActivityForResult(intent, REQUEST_DONE);
            }
            break;

        case REQUEST_DONE:
            if (resultCode == Activity.RESULT_OK) {
                // Cleared only after the done screen returns OK, so setup stays required if the
                // user leaves at any earlier step.
                settings.setSetupRequired(false);
                Analytics.INSTANCE.logEvent("firsttime-goto-main");
                intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and drops
                // the activities above it; finish() then removes this wizard.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Saved state is restored before super.onCreate, and the settings singleton is fetched
        // here for use by the done step.
        if (savedInstanceState != null) {
            firstStepStarted = savedInstanceState.getBoolean("firstStepStarted");
            localDir = savedInstanceState.getString("selectedLocalDir");
            dropboxDir = savedInstanceState.getString("selectedDropboxDir");
        }
        settings = SyncSettings.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        FlurryAgent.onPageView();

        if (!firstStepStarted) {
            firstStepStarted = true;
            // On a fresh start, any folders from a previous run are cleared before the first
            // picker opens.
            localDir = "";
            dropboxDir = "";
            Intent intent = new Intent(this, DirChooser.class);
            intent.putExtra("introText", getString(R.string.dirchooser_intro_local));
            intent.putExtra("rootDir", "/");
            // The local picker can browse from "/" but opens at the external storage directory.
            intent.putExtra("currentDir", Environment.getExternalStorageDirectory().getPath());
            intent.putExtra("cancelable", false);
            Analytics.INSTANCE.logEvent("firsttime-local-dir");
            startActivityForResult(intent, REQUEST_LOCAL_DIR);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("firstStepStarted", firstStepStarted);
        // Null fields are skipped, so on restore getString returns null for them.
        if (localDir != null) {
            outState.putString("selectedLocalDir", localDir);
        }
        if (dropboxDir != null) {
            outState.putString("selectedDropboxDir", dropboxDir);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // A session is opened in onStart and closed in onStop, so each visible period of the
        // activity forms one session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        Analytics.INSTANCE.logEvent(getClass().getSimpleName());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
