/*
 * Drives SyncEventFragment inside a plain FragmentActivity to check its event list. The list shows
 * newest first with the filter off, drops an event with the filter on, and is empty after the
 * clear menu action. Three events are logged on a background thread before the fragment is added.
 * Each menu action then goes through the activity. settle() gives background loads and main-looper
 * work time to finish before shownMessages lays out the RecyclerView and reads each row's message
 * text.
 */
package com.cylenex.autosync.syncevent

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.res.AppContext
import com.cylenex.autosync.R
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SyncEventFragmentTest {
    private val background = Executors.newSingleThreadExecutor()

    private fun settle() {
        // Twenty rounds of a 50 ms sleep followed by a main-looper idle allow about one second for
        // database results posted from other threads to reach the list.
        repeat(20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun shownMessages(list: RecyclerView): List<String> {
        // The RecyclerView is measured and laid out at 1000 by 5000 here, giving it room to create
        // child rows for the few events before they are read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.event_message)?.text?.toString() }
    }

    @Test
    fun historyPageListsNewestFirstFiltersAndClears() {
        AppContext.init(RuntimeEnvironment.getApplication())
        background.submit {
            val db = SyncEventDb.Companion.getDatabase()
            db.logEventAt(201, "uploaded a.txt", 1000L)
            db.logEventAt(711, "pair started", 2000L)
            db.logEventAt(202, "downloaded b.txt", 3000L)
        }.get()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SyncEventFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.setVisibleToUser(true)
        settle()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.sync_event_list)

        // The preference and the menu item both select unfiltered mode, so the first assertion
        // sees every event.
        fragment.settings.setEventFilterOn(false)
        activity.onMenuItemSelected(0, RoboMenuItem(R.id.event_filter_off))
        settle()
        assertEquals(listOf("downloaded b.txt", "pair started", "uploaded a.txt"), shownMessages(list))

        activity.onMenuItemSelected(0, RoboMenuItem(R.id.event_filter_on))
        settle()
        // With the filter on, the event logged with code 711 is left out, while the ones with 201
        // and 202 remain.
        assertEquals(listOf("downloaded b.txt", "uploaded a.txt"), shownMessages(list))

        activity.onMenuItemSelected(0, RoboMenuItem(R.id.clear_events))
        settle()
        // Clearing removes every row, so no child view with a message is left.
        assertEquals(emptyList<String>(), shownMessages(list))
    }
}
