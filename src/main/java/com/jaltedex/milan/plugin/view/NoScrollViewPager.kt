/*
 * A ViewPager whose swiping can be turned off through noScroll. When it is set, both touch
 * handlers report the event as unhandled, so no drag begins. setCurrentItem is not overridden.
 */
package com.jaltedex.milan.plugin.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoScrollViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    var noScroll = false

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return when (noScroll) {
            true -> false
            false -> super.onTouchEvent(ev)
        }
    }

    /**
     * Returning false here also leaves touches to the child pages rather than the pager taking
     * them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return when (noScroll) {
            true -> false
            false -> super.onInterceptTouchEvent(ev)
        }
    }

}
