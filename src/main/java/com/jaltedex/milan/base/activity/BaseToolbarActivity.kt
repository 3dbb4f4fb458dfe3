/*
 * Activity base whose setContentView also makes the ll_left view finish the activity when tapped,
 * so every layout set through it must contain that view.
 */
package com.jaltedex.milan.base.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout

import com.jaltedex.milan.R

@SuppressLint("Registered")
open class BaseToolbarActivity : BaseActivity() {

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        findViewById<LinearLayout>(R.id.ll_left).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
    }


}
