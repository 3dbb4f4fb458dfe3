package com.jaltedex.milan.plugin.vary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltedex.milan.R

/**
 * Swaps the content view in its parent for an empty or error view (a tap calls the listener), and
 * back again with restore().
 */
class LoadViewHelper(private val contentView: View) {

    private var currentView = contentView

    fun showEmpty(listener: View.OnClickListener) = showLayout(R.layout.base_view_empty, listener)

    fun showError(listener: View.OnClickListener) = showLayout(R.layout.base_view_error, listener)

    fun restore() = showView(contentView)

    private fun showLayout(layoutId: Int, listener: View.OnClickListener) {
        val view = LayoutInflater.from(contentView.context).inflate(layoutId, null)
        view.setOnClickListener(listener)
        showView(view)
    }

    private fun showView(view: View) {
        val parent = currentView.parent as? ViewGroup ?: return
        if (view === currentView) return
        val index = parent.indexOfChild(currentView)
        parent.removeViewAt(index)
        parent.addView(view, index, contentView.layoutParams)
        currentView = view
    }
}
