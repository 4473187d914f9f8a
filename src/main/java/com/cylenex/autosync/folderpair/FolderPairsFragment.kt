/*
 * Lists stored folder pairs in a RecyclerView, with a header for missing-folder messages and a
 * footer. Pairs are opened in FolderPairEditActivity, and its result is applied to
 * SyncAccountStore. Every change ends in refresh, which rereads the store. Events trigger
 * refreshes only between onStart and onStop, and onStart refreshes to catch up.
 */
package com.cylenex.autosync.folderpair

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.AccountLogoutEvent
import app.res.EventBusProvider
import app.res.FolderPairsFooterBinding
import app.res.FolderPairsFragmentBinding
import app.res.FolderPairsHeaderBinding
import app.res.FolderPairsItemBinding
import app.res.RemoteAccountUpdatedEvent
import com.cylenex.autosync.R
import com.cylenex.autosync.sync.SyncAccountStore
import com.cylenex.autosync.sync.SyncState
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The folder pairs page: lists the stored pairs and opens the editor to add, edit or remove one. */
class FolderPairsFragment : Fragment() {
    /** Asks the page to open the editor for a new pair. */
    open class AddFolderPairEvent

    /** Posted by the main screen's folder pairs button; the same request as AddFolderPairEvent. */
    class OpenRequest : AddFolderPairEvent()

    /** Messages about pairs whose folders are missing, shown above the list (empty list clears them). */
    class FolderExistenceErrorsEvent(val messages: List<String>)

    /**
     * Null outside onCreateView to onDestroyView, which makes refresh a no-op while there is no
     * view.
     */
    private var binding: FolderPairsFragmentBinding? = null
    /**
     * Created once with the fragment, so it outlives view recreation and is reattached in
     * onCreateView.
     */
    private val adapter = FolderPairsAdapter()
    private var fab: ExtendedFloatingActionButton? = null
    /**
     * Kept so every refresh reapplies the last messages to the header.
     */
    private var errorMessages: List<String> = emptyList()
    /** Key of the pair open in the editor; null while a new pair is edited. */
    private var editedKey: String? = null

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is started.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onEditResult(it) }

    /**
     * The host hands over its button. Null turns off the shrink and extend behaviour.
     */
    fun setFab(fab: ExtendedFloatingActionButton?) {
        this.fab = fab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored so an editor result that arrives after recreation still knows which pair to
        // remove.
        editedKey = savedInstanceState?.getString("editedKey")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FolderPairsFragmentBinding.inflate(inflater, container, false)
        b.folderPairsList.layoutManager = LinearLayoutManager(requireContext())
        b.folderPairsList.adapter = adapter
        // The button shrinks to its icon while the list scrolls down and shows its label again at the top.
        b.folderPairsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling down shrinks the button. Scrolling up extends it only once the list
                // can no longer scroll up, which means it has reached the top.
                if (dy > 0) fab?.shrink() else if (!recyclerView.canScrollVertically(-1)) fab?.extend()
            }
        })
        binding = b
        refresh()
        return b.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Events posted while the page is stopped are not received. The refresh below picks up
        // store changes made in the meantime.
        EventBusProvider.unsafeGet().register(this)
        refresh()
    }

    override fun onStop() {
        EventBusProvider.unsafeGet().unregister(this)
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("editedKey", editedKey)
    }

    fun scrollToTop() {
        binding?.folderPairsList?.smoothScrollToPosition(0)
    }

    fun refresh() {
        val b = binding ?: return
        // The whole list is reread from the store on every refresh.
        adapter.pairs = SyncAccountStore.getAll()
        adapter.errors = errorMessages
        adapter.notifyDataSetChanged()
        b.folderPairsEmpty.visibility = if (adapter.pairs.isEmpty()) View.VISIBLE else View.GONE
    }

    fun openEditor(pair: SyncAccountStore?) {
        // Set before launching so onEditResult knows the target pair. A null pair means a new one,
        // and only the key is passed to the editor.
        editedKey = pair?.key
        val intent = Intent(requireContext(), FolderPairEditActivity::class.java)
        if (pair != null) intent.putExtra("folderPair", pair.key)
        editLauncher.launch(intent)
    }

    /** 101 carries the saved pair, serialized, under "folderPair"; 102 removes the edited pair. */
    private fun onEditResult(result: ActivityResult) {
        when (result.resultCode) {
            // A missing or unreadable extra saves nothing. Other result codes, including a cancel,
            // change nothing but still refresh.
            101 -> SyncAccountStore.deserialize(result.data?.getStringExtra("folderPair"))?.let { SyncAccountStore.save(it) }
            102 -> SyncAccountStore.remove(editedKey)
        }
        // Cleared after every result so a later remove cannot hit a stale key.
        editedKey = null
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddFolderPairAction(@Suppress("UNUSED_PARAMETER") event: AddFolderPairEvent) {
        // The isAdded check skips the request when the fragment is not attached, because
        // openEditor needs a context.
        if (isAdded) openEditor(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowFolderExistenceErrorMessages(event: FolderExistenceErrorsEvent) {
        errorMessages = event.messages
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoteAccountUpdated(@Suppress("UNUSED_PARAMETER") event: RemoteAccountUpdatedEvent) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncStartStop(@Suppress("UNUSED_PARAMETER") event: SyncState.SyncStartStopEvent) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountLogout(@Suppress("UNUSED_PARAMETER") event: AccountLogoutEvent) = refresh()

    /**
     * Positions are: 0 for the header, 1 to n for the pairs, and n+1 for the footer. For example,
     * with 3 pairs, itemCount is 5 and position 4 is the footer.
     */
    private inner class FolderPairsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var pairs: List<SyncAccountStore> = emptyList()
        var errors: List<String> = emptyList()

        inner class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun getItemCount() = pairs.size + 2

        override fun getItemViewType(position: Int) = when (position) {
            0 -> TYPE_HEADER
            // With no pairs, itemCount is 2, so position 1 is the footer and no item rows exist.
            itemCount - 1 -> TYPE_FOOTER
            else -> TYPE_ITEM
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = when (viewType) {
                TYPE_HEADER -> FolderPairsHeaderBinding.inflate(inflater, parent, false).root
                TYPE_FOOTER -> FolderPairsFooterBinding.inflate(inflater, parent, false).root
                else -> FolderPairsItemBinding.inflate(inflater, parent, false).root
            }
            return Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                TYPE_HEADER -> {
                    val b = FolderPairsHeaderBinding.bind(holder.itemView)
                    b.folderExistenceErrors.text = errors.joinToString("\n")
                    b.folderExistenceErrors.visibility = if (errors.isEmpty()) View.GONE else View.VISIBLE
                }
                TYPE_FOOTER -> {}
                else -> {
                    // Subtracts 1 to step over the header. Position 1 is pairs[0].
                    val pair = pairs[position - 1]
                    val b = FolderPairsItemBinding.bind(holder.itemView)
                    val name = pair.getDisplayName()
                    // A disabled pair shows its name inside the folderPairDisabled text.
                    b.folderPairName.text = if (pair.isSyncEnabled) name else getString(R.string.folderPairDisabled, name)
                    b.folderPairLocalFolder.text = pair.localFolder
                    b.folderPairRemoteFolder.text = pair.getRemoteFolderDisplayName()
                    b.folderPairSyncMethod.text = pair.syncMethod.getLabel(holder.itemView.context)
                    // The listener is set again on every bind, so a recycled row opens the pair it
                    // currently shows.
                    holder.itemView.setOnClickListener { openEditor(pair) }
                }
            }
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val TYPE_FOOTER = 2
    }
}
