/*
 * Shows paged sync history in a RecyclerView by driving a PagingDataPresenter on the main
 * dispatcher instead of using a paging adapter. On each paging event the presenter diffs the last
 * shown snapshot against the new one and dispatches the changes to this adapter. shown is the list
 * the RecyclerView sees, so item count and updates stay consistent, while binding reads rows
 * through the presenter so the pager learns which rows are in view. Pages arrive only while
 * submitData is being collected in a coroutine.
 */
package app.res

import android.content.Context
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cylenex.autosync.R
import kotlinx.coroutines.Dispatchers

/**
 * Paged list of sync history rows (time, message, paths and size). Placeholder rows stay empty
 * until their page is loaded.
 */
class SyncEventAdapter(private val context: Context) : RecyclerView.Adapter<SyncEventAdapter.ViewHolder>() {

    /**
     * The last snapshot handed to the RecyclerView; null entries are placeholders for rows not
     * loaded yet.
     */
    private var shown: List<SyncEventRecord?> = emptyList()

    private val presenter = object : PagingDataPresenter<SyncEventRecord>(Dispatchers.Main) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<SyncEventRecord>) {
            val previous = shown
            // The snapshot holds placeholders as nulls, so its size is the full row count even
            // before every page is loaded.
            val current = snapshot().toList()
            val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = previous.size
                override fun getNewListSize() = current.size
                // Rows match by id, and two placeholders match because both ids are null; a
                // placeholder and its loaded row differ, so DiffUtil reports a removal and an
                // insertion rather than a change.
                override fun areItemsTheSame(oldPos: Int, newPos: Int) = previous[oldPos]?.id == current[newPos]?.id
                // Uses the record's equals, so a matched row is rebound only when its contents
                // differ.
                override fun areContentsTheSame(oldPos: Int, newPos: Int) = previous[oldPos] == current[newPos]
            })
            // Replaced before dispatching, so the adapter calls triggered by the diff already see
            // the new item count.
            shown = current
            diff.dispatchUpdatesTo(this@SyncEventAdapter)
        }
    }

    /**
     * Suspends for as long as the data is collected, so it must run in a coroutine scope.
     */
    suspend fun submitData(pagingData: PagingData<SyncEventRecord>) = presenter.collectFrom(pagingData)

    fun refresh() = presenter.refresh()

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.sync_event_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // get() also tells the pager which rows are in view, so it loads the pages around them.
        val event = presenter[position]
        // For a placeholder every text is set to null, clearing what a recycled holder showed
        // before.
        holder.time.text = event?.let {
            DateUtils.formatDateTime(context, it.timestamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        }
        holder.message.text = event?.message
        // listOfNotNull drops missing parts, and takeIf drops a negative size: -1 gives no size
        // line, while 2048 becomes a short formatted size.
        val details = listOfNotNull(
            event?.localPath,
            event?.remotePath,
            event?.fileSize?.takeIf { it >= 0 }?.let { Formatter.formatShortFileSize(context, it) },
            event?.remoteAccountName
        ).joinToString("\n")
        holder.details.text = details
        // Hidden when there are no details, so placeholders and message-only rows take no extra
        // space.
        holder.details.visibility = if (details.isEmpty()) View.GONE else View.VISIBLE
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.event_time)
        val message: TextView = view.findViewById(R.id.event_message)
        val details: TextView = view.findViewById(R.id.event_details)
    }
}
