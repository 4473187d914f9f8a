/*
 * Saves one folder pair through SyncAccountStore, attaches FolderPairsFragment to a plain
 * FragmentActivity, lays its list out at a fixed size, then checks the adapter's item count and
 * the name on the pair's row.
 */
package com.cylenex.autosync.folderpair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenex.autosync.R;
import com.cylenex.autosync.sync.SyncAccountStore;
import com.cylenex.autosync.sync.SyncMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderPairsFragmentTest {
    @Test
    public void listShowsStoredPairs() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SyncAccountStore pair = new SyncAccountStore();
        pair.setName("Photos");
        pair.setLocalFolder("/sdcard/DCIM");
        pair.setRemoteFolder("/Backup/DCIM");
        pair.setSyncMethod(SyncMethod.UPLOAD_MIRROR);
        SyncAccountStore.Companion.save(pair);

        FolderPairsFragment fragment = new FolderPairsFragment();
        // commitNow attaches the fragment at once, so requireView below has a view to return.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.requireView().findViewById(R.id.folderPairsList);
        // The list binds rows only after it has been measured and laid out. Here a 1000 by 2000
        // area is used, so findViewHolderForAdapterPosition can return the row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // With one pair stored, the adapter reports three items and the pair's row is at position
        // 1, so the list holds two rows that are not pairs.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.folderPairName);
        assertEquals("Photos", name.getText().toString());
    }
}
