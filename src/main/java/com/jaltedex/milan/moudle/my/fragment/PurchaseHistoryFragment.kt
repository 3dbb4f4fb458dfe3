/*
 * Lists purchase records page by page in a pull-to-refresh RecyclerView, for one type taken from
 * the fragment arguments. Every load goes through getData, which sends a request only once the
 * view exists, the page is visible and a type is set. Lifecycle calls, the refresh listener,
 * EventBus messages and retry buttons all call it. Its callbacks fill mAdapter, switch
 * LoadViewHelper states and close the spinner. Load-more advances pageNo, while refresh, events
 * and view destruction reset it to 1.
 */
package com.jaltedex.milan.moudle.my.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.jaltedex.milan.R
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.bean.MessageEvent
import com.jaltedex.milan.moudle.my.adapter.PurchaseHistoryRvAdapter
import com.jaltedex.milan.moudle.my.bean.Order
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import com.jaltedex.milan.plugin.vary.LoadViewHelper
import com.jaltedex.milan.plugin.view.SpaceItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class PurchaseHistoryFragment : Fragment() {

    private var mType: String = ""
    private lateinit var mHelper: LoadViewHelper
    /**
     * Holds every page loaded so far; page 1 results replace its contents and later pages are
     * appended.
     */
    val mAdapter = PurchaseHistoryRvAdapter()
    var pageNo = 1
    /**
     * Both flags gate getData: the pager may report visibility before the view is created, and
     * loading then would touch views that do not exist.
     */
    private var mIsViewCreated = false
    private var mIsVisibleToUser = false

    /**
     * Arguments key read in onViewCreated; its value becomes mType and is sent as the request's
     * type field.
     */
    val TYPE = "type"
    val TYPE_ALL = "all"
    val TYPE_INTEGRAL = "0"
    val TYPE_ORDINARY = "1"


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.my_fragment_purchase_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first because the callbacks in getData use mHelper and the views it sets
        // up.
        initView()
        mIsViewCreated = true
        mType = arguments!!.getString(TYPE, "")
        // Loads at once if the page is already visible; otherwise a later setUserVisibleHint(true)
        // starts the load.
        getData()

        // 注册广播
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A pager destroys and recreates the view of a page it keeps; until then nothing may load
        // into it, and the recreated view starts again from page 1.
        mIsViewCreated = false
        pageNo = 1
        // 取消广播
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        pageNo = 1
        getData()
    }

    private fun initView() {
        mHelper = LoadViewHelper(view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(SpaceItemDecoration(10))

        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                pageNo++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                pageNo = 1
                getData()
            }
        })

        view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE

    }


    /**
     * Called on every visibility change; turning visible starts a load, while turning hidden falls
     * into getData's else branch.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        getData()
    }

    fun getData() {
        if (mType.isNotEmpty() && mIsVisibleToUser && mIsViewCreated) {
            val jsonObject = JSONObject()
            jsonObject.put("token", Constants.token)
            jsonObject.put("type", mType)
            jsonObject.put("pageSize", 10)
            jsonObject.put("pageNo", pageNo)
            // Sends the token, the type and a 10-row page request to getConsumRecord; the handlers
            // below run when it ends.
            NetHelper().execute("getConsumRecord", jsonObject.toString(), object : INetCallBack {
                override fun onPreExecute() {
                    view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
                    mHelper.restore()
                }

                override fun onSuccess(response: String) {
                    // The user may have left the screen while the request ran.
                    if (view == null) return
                    val json = MyUtil.jsonToArrayList<Order>(JsonParser().parse(response).asJsonObject.get("data").toString(), Order::class.java)

                    // A page-1 result replaces the list, so a refresh does not append duplicates.
                    if (pageNo == 1) mAdapter.clearData()

                    mAdapter.addData(json)

                    // The empty placeholder shows only when nothing is loaded at all; its retry
                    // reloads the current pageNo.
                    if (mAdapter.itemCount == 0) mHelper.showEmpty(View.OnClickListener {
                        getData()
                    })

                    // A short page marks the end: with pageSize 10, a page of 7 items turns
                    // load-more off, while exactly 10 keeps it on even if the next page is empty.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(json.size < 10)


                    finishLoading()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()

                }

                override fun onFail(message: String, status: Int) {
                    if (view == null) return
                    // Shows the error state with a retry that calls getData again, then passes the
                    // status to MyUtil.isToLogin.
                    mHelper.showError(View.OnClickListener {
                        getData()
                    })
                    MyUtil.isToLogin(activity!!, status)

                    finishLoading()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                }

                override fun onCancelled() {
                    finishLoading()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                }
            })

        } else {
            // When the guard blocks loading, the refresh is still closed after 200 ms so a pull
            // gesture does not keep spinning; before the view exists there is nothing to close.
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(200)
        }
    }

    /**
     * Ends the layout's refresh or load-more state and hides the loading overlay; each request
     * callback calls it.
     */
    fun finishLoading() {
        MyUtil.finishRefreshOrLoadMore(view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
    }


}
