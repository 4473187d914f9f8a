/*
 * Shows the sync status page: whether a sync is running, the last sync time, the transfer counts
 * and the first linked account. Each refresh reads everything afresh from SyncState and
 * RemoteAccount instead of keeping its own copy. The fragment listens on the default EventBus only
 * between onStart and onStop, and any sync, config or account event redraws the page. The hosting
 * activity hands in the two floating buttons, and refresh resets their labels.
 */
package com.cylenex.autosync.status

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.cylenex.autosync.R
import com.cylenex.autosync.app.AppConfig
import com.cylenex.autosync.sync.SyncState
import app.res.AccountLogoutEvent
import app.res.RemoteAccount
import app.res.RemoteAccountUpdatedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The Status page: whether a sync runs, the last sync and its counts, and the connected account. */
class StatusFragment : Fragment() {
    /**
     * These stay null until the host calls the setters, and refresh skips them while they are
     * null.
     */
    private var primaryButton: ExtendedFloatingActionButton? = null
    private var secondaryButton: ExtendedFloatingActionButton? = null
    private var scrollView: ScrollView? = null

    fun setPrimaryButton(button: ExtendedFloatingActionButton) { primaryButton = button }

    fun setSecondaryButton(button: ExtendedFloatingActionButton) { secondaryButton = button }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.status_fragment, container, false).also { scrollView = it as ScrollView }

    override fun onStart() {
        super.onStart()
        // Events are handled only while the page is started; the refresh here catches changes
        // missed while it was stopped.
        EventBus.getDefault().register(this)
        refresh()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    fun scrollToTop() {
        scrollView?.smoothScrollTo(0, 0)
    }

    /** Shows the current state now; called by the activity on resume. */
    fun observe(@Suppress("UNUSED_PARAMETER") activity: FragmentActivity) = refresh()

    private fun refresh() {
        // Before onCreateView, or after the view is gone, there is nothing to update, so refresh
        // returns early.
        val view = view ?: return
        val state = SyncState.getInstance()
        view.findViewById<TextView>(R.id.statusText).setText(
            if (state.isSyncing()) R.string.status_syncing else R.string.status_idle
        )
        val last = state.lastSyncTime()
        // A last sync time of 0 means no sync yet; otherwise the millisecond timestamp is
        // formatted with date and time.
        view.findViewById<TextView>(R.id.lastSyncText).text = if (last == 0L) getString(R.string.status_never_synced)
        else getString(R.string.status_last_sync, DateUtils.formatDateTime(context, last,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME))
        view.findViewById<TextView>(R.id.countsText).text = getString(R.string.status_counts,
            state.uploadCount(), state.downloadCount(), state.deleteCount(), state.errorCount())
        // Only the first account is shown, even when several are linked.
        val account = if (RemoteAccount.accountCount() > 0) RemoteAccount.firstAccount() else null
        view.findViewById<TextView>(R.id.accountText).text =
            if (account == null) getString(R.string.status_no_account)
            else getString(R.string.status_account, account.displayName)
        secondaryButton?.text = getString(R.string.action_stop_sync)
        primaryButton?.text = getString(R.string.action_sync_now)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncStateChanged(@Suppress("UNUSED_PARAMETER") state: SyncState) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncStartStop(@Suppress("UNUSED_PARAMETER") event: SyncState.SyncStartStopEvent) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppConfigUpdated(@Suppress("UNUSED_PARAMETER") event: AppConfig.UpdatedEvent) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoteAccountUpdated(@Suppress("UNUSED_PARAMETER") event: RemoteAccountUpdatedEvent) = refresh()

    /**
     * This is a second overload with the same name; EventBus picks the method by event type, so a
     * logout also redraws the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoteAccountUpdated(@Suppress("UNUSED_PARAMETER") event: AccountLogoutEvent) = refresh()
}
