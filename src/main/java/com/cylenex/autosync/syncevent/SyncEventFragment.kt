/*
 * Shows the sync event log as a paged list read from the event database, and drives the host's
 * floating buttons and the options menu from that list. onAttach injects the fields, onCreateView
 * builds the list and starts paging through updateEventSource, and onViewCreated adds the menu.
 * onStart and onStop subscribe the fragment to EventBus so that sync start and stop events refresh
 * the sync menu item. The paging collection lives in eventJob: it is cancelled when rows arrive
 * while the page is hidden, and setVisibleToUser restarts it when the page is shown again. The
 * filter menu items rebuild the pager, and the clear item deletes every event on the IO
 * dispatcher.
 */
package com.cylenex.autosync.syncevent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.cylenex.autosync.R
import com.cylenex.autosync.sync.SyncSettings
import com.cylenex.autosync.sync.SyncState
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.res.ConnectionRegistry
import app.res.HeaderFooterAdapter
import app.res.ListDividerDecoration
import app.res.SyncEventAdapter
import app.res.SyncMenuItemUpdater
import app.res.SystemInfo

/**
 * RecyclerView fragment for displaying sync event log.
 */
class SyncEventFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    /**
     * The inner paging adapter. HeaderFooterAdapter wraps it, but data observation, refresh and
     * submitData all go to this adapter.
     */
    private lateinit var syncEventAdapter: SyncEventAdapter
    private lateinit var layoutManager: LinearLayoutManager

    @Inject
    lateinit var settings: SyncSettings

    @Inject
    lateinit var systemInfo: SystemInfo

    /**
     * Set in onCreateMenu and null until then, so any update from onStart or from sync events
     * before the menu exists passes null to SyncMenuItemUpdater.
     */
    private var syncMenuItem: MenuItem? = null

    // Set by the host; extended and shrunk as the list scrolls.
    var primaryFab: ExtendedFloatingActionButton? = null
    var secondaryFab: ExtendedFloatingActionButton? = null

    /**
     * The collection job of the current pager. A fresh Job() counts as active, so the first
     * updateEventSource call simply cancels it.
     */
    private var eventJob: Job = Job()

    /**
     * Recorded when the page is hidden: true if the first visible row was position 0. The list is
     * then put back at the top when the page is shown again.
     */
    private var scrolledToTop = true
    /**
     * Changed only by setVisibleToUser. It starts false, so rows inserted before the host first
     * reports the page as shown will cancel eventJob.
     */
    private var visibleToUser = false

    /**
     * Called when this fragment is shown or hidden as a page.
     */
    fun setVisibleToUser(visible: Boolean) {
        // A repeated call with the same value does nothing.
        if (visibleToUser != visible) {
            visibleToUser = visible
            if (!visible) {
                if (this::layoutManager.isInitialized) {
                    // Uses the position rather than the pixel offset, so a partly scrolled first
                    // row still counts as the top.
                    scrolledToTop = layoutManager.findFirstVisibleItemPosition() == 0
                }
            } else if (this::recyclerView.isInitialized) {
                // The job may have been cancelled by inserts while the page was hidden; restarting
                // it loads the list again.
                if (!eventJob.isActive) {
                    updateEventSource()
                }
                if (scrolledToTop) {
                    scrollToTop()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView, whose call to updateEventSource reads settings.
        ConnectionRegistry.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.sync_event_fragment, container, false)
        recyclerView = view.findViewById(R.id.sync_event_list)
        layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager

        val context = this.context!!
        val divider = ContextCompat.getDrawable(context, R.drawable.list_divider)
        val itemDecoration = ListDividerDecoration(divider, false)
        recyclerView.addItemDecoration(itemDecoration)

        syncEventAdapter = SyncEventAdapter(context)

        val loadStateView = inflater.inflate(R.layout.load_state_footer, recyclerView, false)
        // There is no header; the load-state footer view sits after the event rows.
        val adapter = HeaderFooterAdapter(
            syncEventAdapter,
            null,
            loadStateView
        )
        recyclerView.adapter = adapter

        syncEventAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // While the page is hidden, the first insert stops the pager so the hidden list
                // stops following new events until setVisibleToUser restarts it.
                if (!visibleToUser) {
                    if (eventJob.isActive) {
                        eventJob.cancel()
                    }
                }
                // Keep the newest events in view when they arrive at the top
                if (visibleToUser && positionStart == 0 && layoutManager.findFirstVisibleItemPosition() <= itemCount) {
                    // Example: 3 rows inserted at 0 while row 2 is the first visible gives 2 <= 3,
                    // so the list jumps to the top. If row 5 were first visible, the position is
                    // kept.
                    recyclerView.scrollToPosition(0)
                }
            }
        })

        // Starts paging only after the adapter and its observer are attached, so the first load
        // already goes through the observer.
        updateEventSource()

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Extends both buttons only once scrolling has stopped exactly at the top offset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.computeVerticalScrollOffset() == 0) {
                    primaryFab?.let { fab ->
                        if (!fab.isExtended) {
                            fab.extend()
                        }
                    }
                    secondaryFab?.let { fab ->
                        if (!fab.isExtended) {
                            fab.extend()
                        }
                    }
                }

                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Each scroll event is compared with 10 pixels: dy 15 shrinks the buttons, dy -15
                // extends them, and any value from -10 to 10 leaves them as they are.
                if (dy > 10) {
                    primaryFab?.let { fab ->
                        if (fab.isExtended) {
                            fab.shrink()
                        }
                    }
                    secondaryFab?.let { fab ->
                        if (fab.isExtended) {
                            fab.shrink()
                        }
                    }
                } else if (dy < -10) {
                    primaryFab?.let { fab ->
                        if (!fab.isExtended) {
                            fab.extend()
                        }
                    }
                    secondaryFab?.let { fab ->
                        if (!fab.isExtended) {
                            fab.extend()
                        }
                    }
                }

                super.onScrolled(recyclerView, dx, dy)
            }
        })

        return view
    }

    override fun onStart() {
        super.onStart()
        // EventBus refuses to register the same subscriber twice, so a repeat registration is
        // reported to Crashlytics instead of being attempted.
        if (EventBus.getDefault().isRegistered(this)) {
            Firebase.crashlytics.recordException(
                IllegalStateException("Can't register same object as EventBus subscriber twice")
            )
        } else {
            EventBus.getDefault().register(this)
        }
        // Brings the sync item up to date for any sync state changes missed while the fragment was
        // stopped.
        SyncMenuItemUpdater.update(syncMenuItem)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Delivered on the main thread because the handler changes a menu item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncStartStop(event: SyncState.SyncStartStopEvent) {
        SyncMenuItemUpdater.update(syncMenuItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()
    }

    private fun setupMenu() {
        // The provider is tied to the view lifecycle at RESUMED, so the menu is added when the
        // view resumes and removed once the view drops below that state.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Removes entries already in the menu before this fragment's menu is inflated.
                menu.clear()
                menuInflater.inflate(R.menu.sync_event_menu, menu)
                syncMenuItem = menu.findItem(R.id.action_sync)
                SyncMenuItemUpdater.update(syncMenuItem)

                if (systemInfo.isRestrictedDevice()) {
                    // On devices that systemInfo reports as restricted, this item is never shown.
                    menu.removeItem(R.id.restricted_menu_item)
                }
            }

            override fun onPrepareMenu(menu: Menu) {
                // Only one of the two filter items is visible at a time: with the filter on, the
                // off item is shown so the user can turn it off, and the reverse.
                val includePrefs = SyncSettings.getInstance().isEventFilterOn()
                menu.findItem(R.id.event_filter_off)?.isVisible = includePrefs
                menu.findItem(R.id.event_filter_on)?.isVisible = !includePrefs
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.clear_events -> {
                        // The delete runs on the IO dispatcher inside the fragment's lifecycle
                        // scope; the adapter is not cleared here.
                        lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                SyncEventDb.Companion.getDatabase().getDao().deleteAllEvents()
                            }
                        }
                        true
                    }
                    R.id.event_filter_off -> {
                        // The setting is saved first because the new pager's source factory reads
                        // it.
                        settings.setEventFilterOn(false)
                        updateEventSource()
                        true
                    }
                    R.id.event_filter_on -> {
                        settings.setEventFilterOn(true)
                        updateEventSource()
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun updateEventSource() {
        // Cancels the previous collection so that two pagers never submit data to the same
        // adapter.
        if (eventJob.isActive) {
            eventJob.cancel()
        }

        val dao = SyncEventDb.Companion.getDatabase().getDao()
        // Loads pages of 100 rows with placeholders. A maxSize of 1000 lets paging drop pages once
        // about ten pages are held.
        val pagingConfig = PagingConfig(pageSize = 100, enablePlaceholders = true, maxSize = 1000)
        syncEventAdapter.refresh()

        eventJob = lifecycleScope.launch {
            // The factory runs on every refresh or invalidation and picks the filtered or full
            // query from the setting at that moment.
            Pager(pagingConfig) {
                if (settings.isEventFilterOn()) {
                    dao.getFilteredEvents()
                } else {
                    dao.getAllEvents()
                }
            }.flow.collectLatest { eventList ->
                syncEventAdapter.submitData(eventList)
            }
        }
    }

    /**
     * The host may call this at any time; it does nothing until onCreateView has set up the list.
     */
    fun scrollToTop() {
        if (this::recyclerView.isInitialized) {
            recyclerView.scrollToPosition(0)
        }
    }
}
