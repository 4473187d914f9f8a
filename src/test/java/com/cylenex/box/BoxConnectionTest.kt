/*
 * Exercises BoxConnection against files kept in a temporary folder: creating folders, uploading a
 * small and a large file, listing, downloading, deleting, and a folder-name clash. setUp points
 * the connection at the folder, signs in, and calls onSyncStarted so later calls run inside a
 * sync. The account's top folder appears on disk as cloud/root, so results can be checked with
 * plain file checks. The first test also ends and restarts the sync around later lookups.
 */
package com.cylenex.box

import app.res.AppContext
import app.res.BoxAccount
import app.res.StorageFile
import com.box.androidsdk.content.auth.BoxAuthentication
import com.cylenex.autosync.sync.SyncMode
import com.cylenex.autosync.sync.remote.RemoteException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class BoxConnectionTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var cloud: File
    private lateinit var connection: BoxConnection

    @Before
    fun setUp() {
        cloud = tmp.newFolder("cloud")
        System.setProperty("box.standin.dir", cloud.path)
        AppContext.init(RuntimeEnvironment.getApplication())
        val account = BoxAccount()
        account.setAuthInfo(BoxAuthentication.getInstance().signIn())
        connection = account.remoteConnection as BoxConnection
        connection.onSyncStarted(SyncMode.MANUAL_SYNC)
    }

    private fun localFile(name: String, size: Int): File {
        val f = tmp.newFile(name)
        // Seeding Random with the size gives each file repeatable contents that differ between
        // sizes.
        f.writeBytes(ByteArray(size).also { Random(size.toLong()).nextBytes(it) })
        return f
    }

    @Test
    fun listsCreatesUploadsDownloadsAndDeletes() {
        val folder = connection.createFolder("/Docs")!!
        assertTrue(File(cloud, "root/Docs").isDirectory)

        val small = localFile("small.bin", 5000)
        // At 23,000,000 bytes this file takes the upload-session path, as the check on the
        // sessions folder below confirms. The 5000-byte file does not take that path.
        val big = localFile("big.bin", 20_000_000 + 3_000_000)
        var lastProgress = 0L
        val smallEntry = connection.uploadFile(folder, StorageFile(small.path), null) { _, done, _ -> lastProgress = done }!!
        assertEquals(5000L, lastProgress)
        val bigEntry = connection.uploadFile(folder, StorageFile(big.path), null) { _, done, _ -> lastProgress = done }!!
        // The last progress callback reports the whole file length, so progress reaches the full
        // size for both upload paths.
        assertEquals(big.length(), lastProgress)
        assertTrue(File(cloud, "sessions").isDirectory) // went through the upload-session server
        assertEquals(connection.computeSha1(StorageFile(big.path)), bigEntry.contentHash)
        // Times are compared after dividing by 1000, so only whole seconds must match.
        assertEquals(big.lastModified() / 1000, bigEntry.contentModifiedTime / 1000)

        connection.onSyncFinished(SyncMode.MANUAL_SYNC)
        val listed = connection.listEntries("/Docs", false)!!
        assertEquals(listOf("big.bin", "small.bin"), listed.map { it.name }.sorted())
        assertEquals(connection.computeSha1(StorageFile(small.path)), listed.first { it.name == "small.bin" }.contentHash)
        // Docs is the root's only entry and comes back as a directory.
        assertTrue(connection.listEntries("/", true)!!.single().isDirectory)

        val copy = File(tmp.root, "download.bin")
        connection.downloadFile(smallEntry, copy) { _, _, _ -> }
        // The downloaded copy must match the uploaded bytes exactly.
        assertTrue(small.readBytes().contentEquals(copy.readBytes()))

        connection.deleteEntry("/Docs")
        assertFalse(File(cloud, "root/Docs").exists())
        // A new sync is started before the lookup. getEntryMetadata then returns null for a file
        // inside the deleted folder.
        connection.onSyncStarted(SyncMode.MANUAL_SYNC)
        assertNull(connection.getEntryMetadata("/Docs/small.bin"))
    }

    @Test
    fun folderNameClashIsRemoteError() {
        connection.createFolder("/Photos")
        connection.onSyncStarted(SyncMode.MANUAL_SYNC)
        try {
            // The name differs from "/Photos" only in case and is refused as a clash. The refusal
            // surfaces as a RemoteException whose message carries HTTP code 409.
            connection.createFolder("/photos")
            fail("created a second folder with the same name")
        } catch (e: RemoteException) {
            assertTrue(e.message, e.message!!.contains("http code: 409"))
        }
    }
}
