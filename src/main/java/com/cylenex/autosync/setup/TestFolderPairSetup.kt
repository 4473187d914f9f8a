package com.cylenex.autosync.setup

import android.content.Context
import android.os.Environment
import app.res.AppLog
import app.res.EventBusProvider
import app.res.MainThreadRunner
import app.res.RemoteAccount
import com.cylenex.autosync.R
import com.cylenex.autosync.app.AppBrand
import com.cylenex.autosync.sync.SyncAccountStore
import com.cylenex.autosync.sync.SyncMethod
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Makes the test folder pair: a local folder on the device storage and a cloud folder of the
 * same name in the first account, synced both ways. Posts TestFolderPairCreatedEvent when the
 * pair is stored (or failed), then SetupDoneEvent for the setup screen.
 */
class TestFolderPairSetup(private val context: Context) {

    /** [pair] is null when the test pair could not be made; [error] then says why. */
    class TestFolderPairCreatedEvent(@JvmField val pair: SyncAccountStore?, @JvmField val error: String?)

    class SetupDoneEvent(@JvmField val succeeded: Boolean, @JvmField val message: String?)

    @Volatile private var cancelled = false

    fun start() {
        EventBusProvider.unsafeGet().register(this)
        MainThreadRunner.runInBackground {
            val event = try {
                TestFolderPairCreatedEvent(createPair(), null)
            } catch (e: Exception) {
                AppLog.error("Test folder pair not created", e)
                TestFolderPairCreatedEvent(null, context.getString(R.string.setup_test_pair_failed, e.message ?: e.toString()))
            }
            EventBusProvider.unsafeGet().post(event)
        }
    }

    fun cancel() {
        cancelled = true
        EventBusProvider.unsafeGet().unregister(this)
    }

    private fun createPair(): SyncAccountStore {
        val account = RemoteAccount.firstAccount() ?: throw IllegalStateException("no account connected")
        val folderName = AppBrand().filesFolder
        val localFolder = File(Environment.getExternalStorageDirectory(), folderName)
        if (!localFolder.isDirectory && !localFolder.mkdirs()) {
            throw IllegalStateException("cannot create " + localFolder.path)
        }
        val remoteFolder = "/$folderName"
        val connection = account.remoteConnection
        if (connection.getEntryMetadata(remoteFolder) == null) {
            connection.createFolder(remoteFolder)
        }
        val pair = SyncAccountStore()
        pair.localFolder = localFolder.path
        pair.remoteAccountId = account.id
        pair.remoteFolder = remoteFolder
        pair.syncMethod = SyncMethod.TWO_WAY
        pair.isSyncEnabled = true
        SyncAccountStore.save(pair)
        AppLog.info("Test folder pair created: {} <-> {}", pair.localFolder, remoteFolder)
        return pair
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTestFolderPairCreated(event: TestFolderPairCreatedEvent) {
        EventBusProvider.unsafeGet().unregister(this)
        if (cancelled) return
        EventBusProvider.unsafeGet().post(SetupDoneEvent(event.pair != null, event.error))
    }
}
