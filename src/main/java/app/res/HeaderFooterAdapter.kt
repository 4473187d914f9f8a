/*
 * Wraps a row adapter and adds at most one header position before its rows and one footer position
 * after them. Every row position is shifted by offset. The observer registered in init forwards
 * the row adapter's change events with the same shift, so the list stays in step. Header and
 * footer views are shown as given and never bound.
 */
package app.res

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows an optional header view above and an optional footer view below the rows of [adapter].
 */
class HeaderFooterAdapter(
    rows: RecyclerView.Adapter<*>,
    private val header: View?,
    private val footer: View?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Suppress("UNCHECKED_CAST")
    private val adapter = rows as RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * offset is 1 with a header, so row 0 of the inner adapter shows at position 1.
     */
    private val offset = if (header != null) 1 else 0

    init {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart + offset, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart + offset, itemCount, payload)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart + offset, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart + offset, itemCount)
            // Moves are forwarded one by one. For itemCount 2 moved from 3 to 5 with a header,
            // this sends 4→6 and then 5→7.
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                for (i in 0 until itemCount) notifyItemMoved(fromPosition + offset + i, toPosition + offset + i)
            }
        })
    }

    override fun getItemCount() = offset + adapter.itemCount + (if (footer != null) 1 else 0)

    /**
     * With a header, 3 rows and a footer: position 0 is HEADER, 1 to 3 map to rows 0 to 2, and 4
     * is FOOTER. Without a footer, getItemCount ends before the footer test can match.
     */
    override fun getItemViewType(position: Int): Int = when {
        header != null && position == 0 -> HEADER
        position - offset >= adapter.itemCount -> FOOTER
        else -> adapter.getItemViewType(position - offset)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        HEADER -> object : RecyclerView.ViewHolder(header!!) {}
        FOOTER -> object : RecyclerView.ViewHolder(footer!!) {}
        else -> adapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType != HEADER && viewType != FOOTER) {
            adapter.onBindViewHolder(holder, position - offset)
        }
    }

    /**
     * The inner adapter's view types must differ from these two values. Otherwise its rows would
     * get the header or footer view.
     */
    private companion object {
        const val HEADER = Int.MIN_VALUE
        const val FOOTER = Int.MIN_VALUE + 1
    }
}
