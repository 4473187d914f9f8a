/*
 * Checks that events written to the SyncEventDb Room database come back through the DAO's paging
 * sources newest first. It also checks that the filtered source drops some events and that
 * deleteAllEvents empties the table. Every blocking database call runs on one background thread
 * through off(). messages() loads a single refresh page from a PagingSource and keeps only the
 * message texts.
 */
package com.cylenex.autosync.syncevent

import androidx.paging.PagingSource
import app.res.AppContext
import app.res.SyncEventRecord
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SyncEventDbTest {
    private val background = Executors.newSingleThreadExecutor()

    // Room refuses blocking queries on the main thread, which is the test thread here.
    private fun <T> off(block: () -> T): T = background.submit(block).get()

    private fun messages(source: PagingSource<Int, SyncEventRecord>): List<String?> = off {
        runBlocking {
            // A refresh with a null key loads from the start. A page size of 100 exceeds the three
            // events written here, so one page holds them all.
            val page = source.load(PagingSource.LoadParams.Refresh(null, 100, false)) as PagingSource.LoadResult.Page
            page.data.map { it.message }
        }
    }

    @Test
    fun loggedEventsComeBackNewestFirstFilteredAndCleared() {
        AppContext.init(RuntimeEnvironment.getApplication())
        SyncEventDb.setInstance(null) // a database opened by an earlier test belongs to that test's app
        off {
            val db = SyncEventDb.Companion.getDatabase()
            db.logEventAt(100, "old", 1000L)
            db.logEventAt(701, "hidden by filter", 2000L)
            db.logInfo("newest")
            // Reopen: the events are read back from the file.
            db.close()
            SyncEventDb.setInstance(null)
        }
        val dao = SyncEventDb.Companion.getDatabase().getDao()

        // "newest" comes first although it was logged with no explicit time, followed by the
        // events at 2000 and then 1000.
        assertEquals(listOf("newest", "hidden by filter", "old"), messages(dao.getAllEvents()))
        // The filtered source leaves out the event logged with code 701 and keeps the ones logged
        // with 100 and through logInfo.
        assertEquals(listOf("newest", "old"), messages(dao.getFilteredEvents()))

        // deleteAllEvents returns the number of rows it removed, three here.
        assertEquals(3, off { dao.deleteAllEvents() })
        assertEquals(emptyList<String?>(), messages(dao.getAllEvents()))
    }
}
