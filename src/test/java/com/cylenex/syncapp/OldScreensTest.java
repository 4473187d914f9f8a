/*
 * Drives the older activities in com.cylenex.syncapp through Robolectric: settings, the
 * pro-version screen, the first-time setup chain and its done screen, and the local and remote
 * folder choosers. open() builds an activity from an intent, runs setup and idles the main looper
 * so posted work has run. text() reads a TextView, and listing() reads the chooser adapter's entry
 * names. The setup test passes each step's result back into FirstTimeSetupActivity by hand. The
 * remote chooser test signs in a Box account kept under a temporary folder and waits for the
 * chooser's background listing.
 */
package com.cylenex.syncapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.res.BoxAccount;
import com.box.androidsdk.content.auth.BoxAuthentication;
import com.cylenex.autosync.app.PurchaseLicenseActivity;
import com.cylenex.autosync.sync.SyncAccountStore;
import com.cylenex.autosync.sync.SyncMethod;
import com.cylenex.boxsync.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The activity class is set on the given intent, so callers only add extras. setup() takes
        // the activity through create, start and resume before the looper is idled.
        T activity = Robolectric.buildActivity(cls, intent.setClass(context, cls)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> listing(DirChooser chooser) {
        List<String> names = new ArrayList<>();
        // The adapter check makes listing return an empty list while the chooser has not built its
        // adapter yet.
        for (int i = 0; chooser.adapter != null && i < chooser.adapter.getCount(); i++) names.add(chooser.adapter.getItemName(i));
        return names;
    }

    // Waits for the chooser's background task to list the folder.
    private static List<String> awaitListing(DirChooser chooser) throws InterruptedException {
        // Returns as soon as the listing is non-empty, or after 100 rounds of 50 ms. Each round
        // idles the main looper so results posted by the background task are delivered.
        for (int i = 0; i < 100 && listing(chooser).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return listing(chooser);
    }

    @Test
    public void settingsShowsItsPreferencesAndSendsUnlicensedUserToProVersion() {
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        // More than 20 rows is only a lower bound showing the preference screen was filled.
        assertTrue(((ListView) settings.findViewById(android.R.id.list)).getAdapter().getCount() > 20);
        Preference pro = settings.getPreferenceScreen().findPreference("PREF_PRO_VERSION");
        // The click listener is called directly. For an unlicensed user it starts
        // ProVersionActivity, which the next line checks.
        pro.getOnPreferenceClickListener().onPreferenceClick(pro);
        assertEquals(ProVersionActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void proVersionShowsNoTrialLeftAndBuyOpensPurchase() {
        ProVersionActivity pro = open(ProVersionActivity.class, new Intent());
        // In a fresh app no trial time is left, so the status shows the expired text.
        assertEquals(context.getString(R.string.label_pro_trial_expired), text(pro, R.id.proTrialStatus));
        // doBuyProKey takes the clicked view, passed here as null.
        pro.doBuyProKey(null);
        assertEquals(PurchaseLicenseActivity.class.getName(), shadowOf(pro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstTimeDoneShowsThePair() {
        FirstTimeDoneActivity done = open(FirstTimeDoneActivity.class, new Intent()
                .putExtra("localDir", "/sdcard/DCIM").putExtra("dropboxDir", "/").putExtra("syncMethod", 1));
        assertEquals("/sdcard/DCIM", text(done, R.id.syncPairLocalFolder));
        // A remote folder of "/" is shown as the whole-account label instead of the path.
        assertEquals(context.getString(R.string.label_the_whole_dropbox), text(done, R.id.syncPairDropboxFolder));
        // syncMethod 1 in the intent is shown with the label of UPLOAD_MIRROR.
        assertEquals(SyncMethod.UPLOAD_MIRROR.getLabel(context), text(done, R.id.syncPairMethod));
        assertEquals(View.GONE, done.findViewById(R.id.proTrialPanel).getVisibility());
    }

    @Test
    public void firstTimeSetupChainStoresOnePair() {
        FirstTimeSetupActivity setup = open(FirstTimeSetupActivity.class, new Intent());
        ShadowActivity shadow = shadowOf(setup);
        // FirstTimeSetupActivity first starts DirChooser for the local folder. Each receiveResult
        // hands back a chosen folder as that chooser would.
        Intent local = shadow.getNextStartedActivity();
        assertEquals(DirChooser.class.getName(), local.getComponent().getClassName());
        shadow.receiveResult(local, Activity.RESULT_OK, new Intent().putExtra("selectedDir", "/sdcard/Music"));
        Intent remote = shadow.getNextStartedActivity();
        assertEquals(RemoteDirChooser.class.getName(), remote.getComponent().getClassName());
        shadow.receiveResult(remote, Activity.RESULT_OK, new Intent().putExtra("selectedDir", "/Music"));
        // The method screen is opened with the intent the setup activity started. Clicking row 2
        // of its list then picks UPLOAD_THEN_DELETE, as the stored pair below confirms.
        SyncPairMethodActivity method = open(SyncPairMethodActivity.class, shadow.getNextStartedActivity());
        ((ListView) ((ViewGroup) method.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 2, 2);
        // The method activity's result intent goes back to the setup activity as the reply to its
        // own request. This completes the chain and stores the pair shown on the done screen.
        shadow.receiveResult(method.getIntent(), Activity.RESULT_OK, shadowOf(method).getResultIntent());
        assertEquals(FirstTimeDoneActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Index 0 is the pair the chain just stored, the only one this test creates.
        SyncAccountStore pair = SyncAccountStore.Companion.getAll().get(0);
        assertEquals("/sdcard/Music", pair.getLocalFolder());
        assertEquals("/Music", pair.getRemoteFolder());
        assertEquals(SyncMethod.UPLOAD_THEN_DELETE, pair.getSyncMethod());
    }

    @Test
    public void localChooserListsDisablesUsedAndSelects() throws Exception {
        File root = tmp.newFolder("root");
        new File(root, "b").mkdir();
        new File(root, "A").mkdir();
        new File(root, ".hidden").mkdir();
        // usedDirs marks b as already taken by a pair, so it is listed but disabled.
        DirChooser chooser = open(DirChooser.class, new Intent().putExtra("rootDir", root.getPath())
                .putExtra("currentDir", root.getPath()).putExtra("usedDirs", new File(root, "b").getPath()));
        // .hidden is not listed, and A comes before b.
        assertEquals(List.of("A", "b"), listing(chooser));
        assertFalse(chooser.adapter.isEnabled(1));
        ListView list = (ListView) chooser.findViewById(R.id.dirChooserDirListing);
        // Tapping row 0 opens A, which has no subfolders, so the only row left is ".." for going
        // back up.
        list.performItemClick(null, 0, 0);
        assertEquals(List.of(".."), listing(chooser));
        // doSelect returns the folder now open, A, as the selectedDir result.
        chooser.doSelect(null);
        assertEquals(new File(root, "A").getPath(), shadowOf(chooser).getResultIntent().getStringExtra("selectedDir"));
    }

    @Test
    public void localChooserRefusesAUsedFolderWithNoSubfolders() throws Exception {
        File root = tmp.newFolder("used");
        new File(root, ".hidden").mkdir();
        DirChooser chooser = open(DirChooser.class, new Intent().putExtra("rootDir", root.getPath())
                .putExtra("currentDir", new File(root, ".hidden").getPath()).putExtra("usedDirs", root.getPath()));
        ((ListView) chooser.findViewById(R.id.dirChooserDirListing)).performItemClick(null, 0, 0);
        // The chooser ends with no listed entries and Select disabled, so a used folder whose only
        // subfolder is hidden cannot be picked.
        assertEquals(List.of(), listing(chooser));
        assertFalse(chooser.findViewById(R.id.dirChooserSelect).isEnabled());
    }

    @Test
    public void remoteChooserListsBoxFoldersAndSelects() throws Exception {
        // Box files go to a temporary folder. The two folders are created through the account's
        // connection before the chooser lists "/".
        System.setProperty("box.standin.dir", tmp.newFolder("cloud").getPath());
        BoxAccount account = new BoxAccount();
        account.setAuthInfo(BoxAuthentication.getInstance().signIn());
        account.getRemoteConnection().createFolder("/Photos");
        account.getRemoteConnection().createFolder("/Docs");
        RemoteDirChooser chooser = open(RemoteDirChooser.class, new Intent().putExtra("rootDir", "/").putExtra("currentDir", "/"));
        // awaitListing waits because the remote chooser lists in a background task. The names come
        // back as Docs, then Photos.
        assertEquals(List.of("Docs", "Photos"), awaitListing(chooser));
        ((ListView) chooser.findViewById(R.id.dirChooserDirListing)).performItemClick(null, 1, 1);
        // Row 1 was Photos. Inside it only ".." is listed, and doSelect returns "/Photos".
        assertEquals(List.of(".."), awaitListing(chooser));
        chooser.doSelect(null);
        assertEquals("/Photos", shadowOf(chooser).getResultIntent().getStringExtra("selectedDir"));
    }
}
