/*
 * Shows short toasts through the application context, and shows AlertDialogFragment notices keyed
 * by a fragment tag. Any fragment already under that tag is removed first, so only the new dialog
 * carries the tag.
 */
package com.jaltedex.milan.plugin

import android.app.Fragment
import android.app.FragmentManager
import android.content.DialogInterface
import android.widget.Toast
import com.jaltedex.milan.base.App
import com.jaltedex.milan.plugin.view.AlertDialogFragment

object TN {
    fun showToast(content: String) {
        Toast.makeText(App.instance, content, Toast.LENGTH_SHORT).show()
    }

    fun showToast(contentId: Int) {
        Toast.makeText(App.instance, contentId, Toast.LENGTH_SHORT).show()
    }

    fun showNoticeDialog(title: String, msg: String, fragmentManager: FragmentManager, tag: String): AlertDialogFragment {
        val alertDialogFragment = AlertDialogFragment().initData(title, msg)
        var lastFragment: Fragment? = fragmentManager.findFragmentByTag(tag)
        if (lastFragment != null) {
            // The removal is committed before show adds the new dialog under the same tag, so the
            // two transactions run in that order.
            fragmentManager.beginTransaction().remove(lastFragment).commit()
        }
        alertDialogFragment.show(fragmentManager, tag)
        return alertDialogFragment
    }

    /**
     * Same as the two-text overload, but also passes the positive and negative button listeners to
     * initData; either listener may be null.
     */
    fun showNoticeDialog(title: String, msg: String, posListener: DialogInterface.OnClickListener?, negListener: DialogInterface.OnClickListener?,
                         fragmentManager: FragmentManager, tag: String): AlertDialogFragment {
        val alertDialogFragment = AlertDialogFragment().initData(title, msg, posListener, negListener)
        var lastFragment = fragmentManager.findFragmentByTag(tag)
        if (lastFragment != null) {
            fragmentManager.beginTransaction().remove(lastFragment).commit()
        }
        alertDialogFragment.show(fragmentManager, tag)
        return alertDialogFragment
    }
}
