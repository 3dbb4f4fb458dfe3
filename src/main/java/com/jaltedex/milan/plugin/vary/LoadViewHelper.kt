package com.jaltedex.milan.plugin.vary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltedex.milan.R

/**
 * Shows an empty or error view (a tap calls the listener) in the content view's place in its
 * parent, and the content again with restore(). The content stays in the parent, hidden, because
 * the screens still look it up by id while the empty or error view shows.
 */
class LoadViewHelper(private val contentView: View) {

    private var stateView: View? = null

    fun showEmpty(listener: View.OnClickListener) = showLayout(R.layout.base_view_empty, listener)

    fun showError(listener: View.OnClickListener) = showLayout(R.layout.base_view_error, listener)

    fun restore() {
        (stateView?.parent as? ViewGroup)?.removeView(stateView)
        stateView = null
        contentView.visibility = View.VISIBLE
    }

    private fun showLayout(layoutId: Int, listener: View.OnClickListener) {
        val parent = contentView.parent as? ViewGroup ?: return
        restore()
        val view = LayoutInflater.from(contentView.context).inflate(layoutId, null)
        view.setOnClickListener(listener)
        contentView.visibility = View.GONE
        parent.addView(view, parent.indexOfChild(contentView) + 1, contentView.layoutParams)
        stateView = view
    }
}
