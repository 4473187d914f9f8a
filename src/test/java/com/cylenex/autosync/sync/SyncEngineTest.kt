/*
 * Runs whole syncs through SyncService against a Box account whose files live in a temporary
 * folder, so each pair's local side and cloud side can be written and inspected directly on disk.
 * setUp points the Box connection at that folder before signing in. pair() saves a sync pair whose
 * local and cloud folders share a name. sync() starts a manual sync, polls the shared SyncState
 * singleton until it stops, and then requires zero errors. The counters on SyncState are read
 * after each run and reflect only the latest sync.
 */
package com.cylenex.autosync.sync

import androidx.preference.PreferenceManager
import app.res.AppContext
import app.res.BoxAccount
import com.box.androidsdk.content.auth.BoxAuthentication
import com.cylenex.autosync.app.SyncService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SyncEngineTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var cloud: File
    private lateinit var accountId: String
    private val state = SyncState.getInstance()

    @Before
    fun setUp() {
        cloud = File(tmp.newFolder("cloud"), "root")
        // The property takes the parent of cloud because the connection keeps the account's top
        // folder in a "root" subfolder. cloud is that top folder, so the remote path "/A" is the
        // directory cloud/A.
        System.setProperty("box.standin.dir", cloud.parent)
        AppContext.init(RuntimeEnvironment.getApplication())
        val account = BoxAccount()
        account.setAuthInfo(BoxAuthentication.getInstance().signIn())
        accountId = account.id
    }

    private fun pair(name: String, method: SyncMethod): File {
        val local = tmp.newFolder(name)
        File(cloud, name).mkdirs()
        SyncAccountStore.save(SyncAccountStore().apply {
            localFolder = local.path
            remoteAccountId = accountId
            remoteFolder = "/$name"
            syncMethod = method
        })
        return local
    }

    /**
     * Files default to a modification time one minute in the past. A later write stamped with the
     * current time, as in the two-way step below, is therefore strictly newer than the earlier
     * copy.
     */
    private fun write(f: File, text: String, time: Long = System.currentTimeMillis() - 60_000) =
        f.also { it.parentFile!!.mkdirs(); it.writeText(text); it.setLastModified(time) }

    private fun sync() {
        SyncService.startSync(SyncMode.MANUAL_SYNC)
        val end = System.currentTimeMillis() + 20_000
        // Polls every 20 ms for at most 20 seconds. If the sync is still running at the deadline,
        // the assertFalse below fails the test instead of letting it hang.
        while (state.isSyncing() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertFalse(state.isSyncing())
        assertEquals(0, state.errorCount())
    }

    @Test
    fun eachMethodMovesWhatItSaysAndASecondSyncNothing() {
        val twoWay = pair("A", SyncMethod.TWO_WAY)
        val mirror = pair("B", SyncMethod.UPLOAD_MIRROR)
        val upDel = pair("C", SyncMethod.UPLOAD_THEN_DELETE)
        val downDel = pair("D", SyncMethod.DOWNLOAD_THEN_DELETE)
        write(File(twoWay, "sub/a1.txt"), "local")
        write(File(cloud, "A/a2.txt"), "remote")
        write(File(mirror, "b1.txt"), "b")
        SyncSettings.getInstance().setExcludePatterns(listOf("*.tmp")) // the settings' patterns apply to every pair
        write(File(mirror, "skip.tmp"), "t")
        write(File(cloud, "B/stale.txt"), "old")
        write(File(upDel, "c1.txt"), "c")
        write(File(cloud, "D/d1.txt"), "d")

        sync()
        assertEquals("local", File(cloud, "A/sub/a1.txt").readText())
        assertEquals("remote", File(twoWay, "a2.txt").readText())
        assertTrue(File(cloud, "B/b1.txt").exists())
        assertFalse(File(cloud, "B/stale.txt").exists())
        assertFalse(File(cloud, "B/skip.tmp").exists())
        assertTrue(File(cloud, "C/c1.txt").exists())
        assertFalse(File(upDel, "c1.txt").exists())
        assertEquals("d", File(downDel, "d1.txt").readText())
        assertFalse(File(cloud, "D/d1.txt").exists())
        // Order is uploads, downloads, local deletes, remote deletes. Uploads 3: a1 in A, b1 in B,
        // c1 in C. Downloads 2: a2 in A, d1 in D. Local delete 1: c1 after its upload. Remote
        // deletes 2: stale.txt removed from mirror B, and d1 after its download. skip.tmp matches
        // the exclude pattern and counts nowhere.
        assertEquals(listOf(3, 2, 1, 2), listOf(state.uploadCount(), state.downloadCount(), state.localDeleteCount(), state.remoteDeleteCount()))
        assertTrue(state.lastSyncTime() > 0)

        sync()
        // Nothing changed since the first run, so the second sync moves and deletes nothing. This
        // also shows the counters start again from zero on each sync.
        assertEquals(0, state.uploadCount() + state.downloadCount() + state.deleteCount())

        // Two-way: a local delete goes to the cloud, a newer cloud file comes down
        File(twoWay, "sub/a1.txt").delete()
        // Stamped with the current time so the cloud copy is newer than the local a2.txt written
        // by the earlier sync.
        write(File(cloud, "A/a2.txt"), "remote v2", System.currentTimeMillis())
        sync()
        assertFalse(File(cloud, "A/sub/a1.txt").exists())
        assertEquals("remote v2", File(twoWay, "a2.txt").readText())
        // Expected counts: 0 uploads, 1 download (the v2 a2.txt), 0 local deletes, 1 remote delete
        // (sub/a1.txt).
        assertEquals(listOf(0, 1, 0, 1), listOf(state.uploadCount(), state.downloadCount(), state.localDeleteCount(), state.remoteDeleteCount()))

        // ...and a cloud delete goes to the local folder
        File(cloud, "A/a2.txt").delete()
        sync()
        assertFalse(File(twoWay, "a2.txt").exists())
    }

    /**
     * EventBus subscriber that cancels the running sync as soon as SyncState reports one upload.
     */
    class CancelAfterFirstUpload {
        @Subscribe
        fun onSyncStateChanged(state: SyncState) { if (state.uploadCount() == 1) state.cancel() }
    }

    @Test
    fun cancelStopsBetweenFiles() {
        val local = pair("E", SyncMethod.UPLOAD_MIRROR)
        for (i in 1..10) write(File(local, "f$i.txt"), "x")
        val canceller = CancelAfterFirstUpload()
        EventBus.getDefault().register(canceller)
        SyncService.startSync(SyncMode.MANUAL_SYNC)
        val end = System.currentTimeMillis() + 20_000
        while (state.isSyncing() && System.currentTimeMillis() < end) Thread.sleep(20)
        EventBus.getDefault().unregister(canceller)
        // Exactly one of the ten files reached the cloud, so the cancel took effect before the
        // next upload. A cancelled sync leaves lastSyncTime at 0.
        assertEquals(1, File(cloud, "E").list()!!.size)
        assertEquals(0L, state.lastSyncTime())
    }

    @Test
    fun pairOnDefaultOptionsFollowsTheSizeLimitSetting() {
        val local = pair("F", SyncMethod.UPLOAD_MIRROR)
        write(File(local, "big.bin"), "x".repeat(1_500_000)) // over the default 1 MB on Robolectric's mobile network
        sync()
        assertFalse(File(cloud, "F/big.bin").exists())

        // Raising this limit to 10,485,760 bytes lets the 1,500,000-byte file through on the next
        // sync. This shows a pair on default options reads the preference.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putLong("PREF_UPLOAD_MAX_FILE_SIZE_3G", 10_485_760).commit()
        sync()
        assertTrue(File(cloud, "F/big.bin").exists())
    }
}
