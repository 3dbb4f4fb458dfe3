/*
 * Base activity that turns on vector drawables from resources, reports app start to the Umeng push
 * agent in onCreate, and sends every resume and pause to Umeng analytics for any activity that
 * extends it.
 */
package com.jaltedex.milan.base.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate

import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    /**
     * Runs when the object is built, before onCreate, so the setting is active before any layout
     * is inflated.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PushAgent.getInstance(this).onAppStart()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }


    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
