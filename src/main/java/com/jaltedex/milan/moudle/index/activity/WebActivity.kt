/*
 * Displays a web page whose title and address arrive as intent extras under KEY_TITLE and KEY_URL.
 * onCreate sets the layout and then calls initView. initView shows the title in the toolbar,
 * enables JavaScript and zoom, links a progress bar to page loading, and finally loads the URL.
 */
package com.jaltedex.milan.moudle.index.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseToolbarActivity
import com.jaltedex.milan.plugin.LogUtil

class WebActivity : BaseToolbarActivity() {

    companion object {
        /**
         * Callers put the page title and URL under these keys in the Intent that starts this
         * activity.
         */
        const val KEY_TITLE = "key_title"
        const val KEY_URL = "key_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.index_activity_web)
        // Runs after setContentView because initView looks up views from that layout.
        initView()
    }

    private fun initView() {
        val title = intent.getStringExtra(KEY_TITLE)
        val url = intent.getStringExtra(KEY_URL)
        LogUtil.i(WebActivity::class.java, "请求页面：" + title + " url: " + url)
        findViewById<TextView>(R.id.tv_title).text = title

        val webSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            // newProgress runs from 0 to 100. The bar is hidden at 100 and otherwise shown with
            // the current value, so it reappears when a new page starts loading.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.pb_web_loading).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.pb_web_loading).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pb_web_loading).progress = newProgress
                }
            }
        }
        // Called last, so the progress callback is already in place when loading begins.
        findViewById<WebView>(R.id.web_view).loadUrl(url)
    }

}
