/*
 * Abstract paged-list screen built on a SmartRefreshLayout. onCreate inflates the layout, runs
 * initView and then calls the subclass's getData. Pull-to-refresh and load-more change pageNo and
 * then call getData. getNetData runs a request: it shows a loading bar, passes the response string
 * to an ICallBack, and on failure shows a toast and an error view that retries getData. Each
 * outcome ends in finishLoading, which stops the refresh animation and hides the bar.
 */
package com.jaltedex.milan.base.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.jaltedex.milan.R
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import com.jaltedex.milan.plugin.vary.LoadViewHelper

@SuppressLint("Registered")
abstract class BaseRvToolbarActivity : BaseToolbarActivity() {

    lateinit var mHelper:LoadViewHelper
        protected set
    var pageNo = 1
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_rv_toolbar)
        // initView must run before getData, because getData can reach getNetData, which uses the
        // lateinit mHelper.
        initView()
        getData()
    }

    protected open fun initView(){
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // The page number goes up before getData runs, so a list showing page 1 asks for
                // page 2.
                pageNo++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // A refresh starts again from the first page.
                pageNo = 1
                getData()
            }
        })
        mHelper = LoadViewHelper(findViewById<SmartRefreshLayout>(R.id.refresh_layout))
    }

    protected fun getNetData(actionName:String,params:String,callBack:ICallBack){
        NetHelper().execute(actionName, params, object : INetCallBack {
            override fun onPreExecute() {
                findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
                // Clears any error view left by an earlier failed request before the new one runs.
                mHelper.restore()
            }

            override fun onSuccess(response: String) {
                callBack.onSuccess(response)
                // The caller's callback runs first and the loading state ends after it, so the
                // callback sees the loading bar still visible.
                finishLoading()
            }

            override fun onFail(message: String, status: Int) {
                TN.showToast(message)
                mHelper.showError(View.OnClickListener {
                    getData()
                })
                // Passes the failure status on, and this call may send the user to the login
                // screen.
                MyUtil.isToLogin(this@BaseRvToolbarActivity,status)
                finishLoading()
            }

            // A cancelled request only ends the loading state; it shows no toast and no error
            // view.
            override fun onCancelled() {
                finishLoading()
            }
        })
    }

    protected fun finishLoading() {
        MyUtil.finishRefreshOrLoadMore(findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
    }

    protected abstract fun getData()

    interface ICallBack{
        fun onSuccess(response:String)
    }
}
