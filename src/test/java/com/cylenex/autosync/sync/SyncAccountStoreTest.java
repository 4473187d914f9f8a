/*
 * Round-trips one sync pair through SyncAccountStore's companion: it saves the pair, looks it up
 * by key, renames its account id and removes it. AppContext is initialised with the Robolectric
 * application before any store call. The pair is built through setters, then read back by the key
 * produced when it was saved.
 */
package com.cylenex.autosync.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SyncAccountStoreTest {
    @Test
    public void storedPairIsReadBackByKeyAndRemoved() {
        AppContext.init(RuntimeEnvironment.getApplication());
        SyncAccountStore pair = new SyncAccountStore();
        pair.setLocalFolder("/sdcard/Photos");
        pair.setRemoteFolder("/Backup/Photos");
        pair.setRemoteAccountId("acc1");
        pair.setSyncMethod(SyncMethod.UPLOAD_THEN_DELETE);
        pair.setWaitBeforeDelete(86400000L);
        pair.setAutosyncWifis(new String[]{"home"});
        SyncAccountStore.Companion.save(pair);

        SyncAccountStore read = SyncAccountStore.Companion.findByKey(pair.getKey());
        assertEquals("/Backup/Photos", read.getRemoteFolder());
        assertEquals(SyncMethod.UPLOAD_THEN_DELETE, read.getSyncMethod());
        assertEquals(86400000L, read.getWaitBeforeDelete());
        assertArrayEquals(new String[]{"home"}, read.getAutosyncWifis());
        // Comparing serialize() output checks every stored field at once, including the local
        // folder and account id, which are not asserted one by one above.
        assertEquals(pair.serialize(), read.serialize());

        SyncAccountStore.Companion.updateAccountId("acc1", "acc2");
        // The rename is checked through getAll(). Index 0 is this pair because it is the only pair
        // this test saves.
        assertEquals("acc2", SyncAccountStore.Companion.getAll().get(0).getRemoteAccountId());
        SyncAccountStore.Companion.remove(pair.getKey());
        assertNull(SyncAccountStore.Companion.findByKey(pair.getKey()));
    }
}
