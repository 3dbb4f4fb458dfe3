package com.jaltedex.milan.plugin.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * For lists inside a scrolling parent: the parent scrolls, so the list itself does not.
 */
class CustomGridLayoutManager : GridLayoutManager {

    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

    constructor(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
            super(context, spanCount, orientation, reverseLayout)

    override fun canScrollVertically() = false
}
