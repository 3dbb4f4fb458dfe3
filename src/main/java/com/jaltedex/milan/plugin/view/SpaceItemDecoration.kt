/*
 * Adds a gap below every item of a RecyclerView. It converts the given dp value to pixels with the
 * display's density.
 */
package com.jaltedex.milan.plugin.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View

/**
 * Leaves space (dp) below each row.
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // applyDimension returns a float and toInt truncates it: 10 dp at density 1.5 gives 15 px,
        // and 5 dp gives 7.5, then 7.
        outRect.bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space.toFloat(),
                parent.resources.displayMetrics).toInt()
    }
}
