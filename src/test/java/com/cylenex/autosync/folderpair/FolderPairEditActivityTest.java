/*
 * Walks the folder pair editor from empty fields to a saved pair. A first save with empty fields
 * puts an error on the local folder field and keeps the screen open. Each chooser is then started
 * by a click and answered through the shadow with a result intent. Own options are picked with
 * autosync on and two Wi-Fi networks. The second save finishes with result code 101 and a
 * serialized pair in the folderPair extra. That pair is read back to check every chosen value.
 */
package com.cylenex.autosync.folderpair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cylenex.autosync.R;
import com.cylenex.autosync.sync.SyncAccountStore;
import com.cylenex.autosync.sync.SyncMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FolderPairEditActivityTest {
    @Test
    public void emptyFieldsShowErrorThenChosenFoldersAreSaved() {
        FolderPairEditActivity activity = Robolectric.buildActivity(FolderPairEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // null is passed for the view argument; this save path gets by without it.
        activity.saveFolderPair(null);
        EditText local = activity.findViewById(R.id.localFolder);
        assertNotNull(local.getError());
        assertFalse(activity.isFinishing());

        ShadowActivity shadow = shadowOf(activity);
        // Launch the choosers the way a click does, then answer them.
        local.performClick();
        // Each getNextStartedActivityForResult takes the oldest pending request, so reading right
        // after each click pairs every reply with its own chooser.
        ShadowActivity.IntentForResult localRequest = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(localRequest.intent, Activity.RESULT_OK, new Intent().putExtra("selectedDir", "/sdcard/Photos"));
        activity.findViewById(R.id.remoteFolder).performClick();
        ShadowActivity.IntentForResult remoteRequest = shadow.getNextStartedActivityForResult();
        // The remote reply also carries currentAccountId; that becomes the pair's remote account
        // id, checked as acc1 below.
        shadow.receiveResult(remoteRequest.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedDir", "/Backup/Photos").putExtra("currentAccountId", "acc1"));
        // Own options: autosync ticked, then Wi-Fi networks chosen; coming back keeps autosync ticked
        ((CompoundButton) activity.findViewById(R.id.useDefaultSyncOptions)).setChecked(false);
        ((CompoundButton) activity.findViewById(R.id.autosyncEnabled)).setChecked(true);
        // This click starts the Wi-Fi chooser; its reply lists two networks under
        // com.cylenex.selectedWifis.
        activity.findViewById(R.id.autosyncOnlySelectedWifis).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("com.cylenex.selectedWifis", new String[]{"Home", "Office"}));

        activity.saveFolderPair(null);
        assertTrue(activity.isFinishing());
        assertEquals(101, shadow.getResultCode());
        SyncAccountStore saved = SyncAccountStore.Companion.deserialize(shadow.getResultIntent().getStringExtra("folderPair"));
        assertEquals("/sdcard/Photos", saved.getLocalFolder());
        assertEquals("/Backup/Photos", saved.getRemoteFolder());
        assertEquals("acc1", saved.getRemoteAccountId());
        // No sync method was chosen in the test, so TWO_WAY is the editor's default.
        assertEquals(SyncMethod.TWO_WAY, saved.getSyncMethod());
        assertTrue(saved.isAutosyncEnabled());
        // Both networks sent back by the chooser end up in the saved pair, in the same number.
        assertEquals(2, saved.getAutosyncWifis().length);
    }
}
