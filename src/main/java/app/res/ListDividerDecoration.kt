/*
 * getItemOffsets reserves room under each row that gets a divider, as tall as the drawable's
 * intrinsic height. onDraw paints the divider into that room across the list width inside its
 * padding. Both use hasDivider, so the space and the drawing match.
 */
package app.res

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [divider] below each row; below the last row only when [dividerAfterLast] is set.
 */
class ListDividerDecoration(private val divider: Drawable?, private val dividerAfterLast: Boolean) :
    RecyclerView.ItemDecoration() {

    /**
     * A row without an adapter position, such as one being removed, gets neither space nor
     * divider. With 5 items and dividerAfterLast false, positions 0 to 3 get one.
     */
    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return divider != null && position != RecyclerView.NO_POSITION && (dividerAfterLast || position < count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDivider(view, parent)) divider!!.intrinsicHeight else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + d.intrinsicHeight)
            d.draw(c)
        }
    }
}
