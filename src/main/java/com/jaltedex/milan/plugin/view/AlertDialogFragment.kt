/*
 * Shows a plain alert dialog whose title, message and buttons come from fields set beforehand. A
 * caller picks one of the initData overloads, which return the fragment for chaining, and then
 * shows it. onCreateDialog turns the stored fields into an AlertDialog. The two-argument overload
 * gives only an OK button; the four-argument one adds Cancel and both listeners.
 */
package com.jaltedex.milan.plugin.view

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle

import com.jaltedex.milan.R

class AlertDialogFragment : DialogFragment() {

    var hasCancel = false
    var title = ""
    var msg = ""
    var posListener: DialogInterface.OnClickListener? = null
    var negListener: DialogInterface.OnClickListener? = null

    fun initData(title: String, msg: String): AlertDialogFragment {
        this.hasCancel = false
        this.title = title
        this.msg = msg
        return this
    }

    fun initData(title: String, msg: String, posListener: DialogInterface.OnClickListener?, negListener: DialogInterface.OnClickListener?): AlertDialogFragment {
        this.hasCancel = true
        this.title = title
        this.msg = msg
        this.posListener = posListener
        this.negListener = negListener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, recreation): the caller's texts and listeners are gone,
        // so the dialog closes instead of showing blank with dead buttons.
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    /**
     * The fields are read only here, so initData must be called before the fragment is shown. A
     * null posListener still yields an OK button that simply dismisses.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = android.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.base_ok, posListener)
        // True only after the four-argument initData.
        if (hasCancel) {
            builder.setNegativeButton(R.string.base_cancel, negListener)
        }
        return builder.create()
    }
}
