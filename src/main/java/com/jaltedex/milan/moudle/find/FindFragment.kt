/*
 * Shows a paged list of promotion stores for the current location, with pull-to-refresh and
 * load-more. initView wires the list and refresh layout, and both gestures and the page's first
 * visibility lead into getData. getData sends the page number, a page size of 10 and the
 * coordinates from Constants, and its callback replaces or appends rows, sets the no-more-data
 * flag and hides the loading view. pageNo is shared by the listener and the callback, and the
 * adapter lives as long as the fragment, not its view.
 */
package com.jaltedex.milan.moudle.find

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.jaltedex.milan.R
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.moudle.find.adapter.FindRvAdapter
import com.jaltedex.milan.moudle.find.bean.Find
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import com.jaltedex.milan.plugin.vary.LoadViewHelper
import com.jaltedex.milan.plugin.view.SpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_find.*

import org.json.JSONObject

class FindFragment : Fragment() {

    /**
     * Assigned in initView; getData's callbacks use it, so getData must not run before initView,
     * which the call order in onViewCreated and the view check in setUserVisibleHint ensure.
     */
    private lateinit var mHelper: LoadViewHelper
    /**
     * Created with the fragment, so rows survive a view rebuild and its item count decides whether
     * becoming visible triggers a fetch.
     */
    private val mAdapter = FindRvAdapter()

    /**
     * One-based page sent with each request; refresh resets it to 1 and load-more raises it, and 1
     * makes the next success replace the list.
     */
    private var pageNo = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_find, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // A page made visible before its view existed loads now.
        if (userVisibleHint && mAdapter.itemCount == 0) getData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Fetches only when the page becomes visible with an empty list, so returning to it keeps
        // the rows already loaded instead of fetching again. Before the view exists, onViewCreated
        // fetches instead.
        if (isVisibleToUser && mAdapter.itemCount == 0 && view != null) {
            getData()
        }
    }

    private fun initView() {
        mHelper = LoadViewHelper(refresh_layout)

        tv_title.text = getString(R.string.find_title)
        ll_left.visibility = View.GONE

        rv_list.addItemDecoration(SpaceItemDecoration(1))
        rv_list.layoutManager = LinearLayoutManager(activity)
        rv_list.adapter = mAdapter

        ll_loading.visibility = View.GONE
        refresh_layout.setDisableContentWhenRefresh(true)
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // Raised before the request so the callback sees the page being loaded; after two
                // loads the request asks for page 3.
                pageNo++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                pageNo = 1
                getData()
            }
        })
    }

    fun getData() {
        val json = JSONObject()
        json.put("pageSize", 10)
        // The size test in onSuccess compares against this same 10, so changing one means changing
        // the other.
        json.put("pageNo", pageNo)
        json.put("currentShLng", Constants.longitude)
        json.put("currentShLat", Constants.latitude)

        val helper = NetHelper()
        helper.execute("getPromotionStoreList", json.toString(),
                object : INetCallBack {
                    override fun onPreExecute() {
                        ll_loading.visibility = View.VISIBLE
                        mHelper.restore()
                    }

                    override fun onSuccess(response: String) {
                        // The user may have left the screen while the request ran.
                        if (view == null) return
                        val result = JsonParser().parse(response)
                        // The response must hold a data object with a promotionStoreList array;
                        // another shape makes these calls throw inside the callback.
                        val data = result.asJsonObject.get("data").asJsonObject.getAsJsonArray("promotionStoreList")
                        val list = MyUtil.jsonToArrayList(data.toString(), Find::class.java)
                        // Only a first page clears the old rows, so pull-to-refresh replaces the
                        // list while later pages append.
                        if (pageNo == 1) mAdapter.clearData()
                        mAdapter.addData(list)

                        if (mAdapter.itemCount == 0) {
                            // Reached only when the list is still empty after adding; the retry
                            // reuses the current pageNo.
                            mHelper.showEmpty(View.OnClickListener {
                                getData()
                            })
                        }
                        // fewer than a full page means there is nothing more to load
                        refresh_layout.setNoMoreData(list.size < 10)
                        MyUtil.finishRefreshOrLoadMore(refresh_layout)
                        ll_loading.visibility = View.GONE
                    }

                    override fun onFail(message: String, status: Int) {
                        if (view == null) return
                        // The retry calls getData again with the same pageNo, so a failed
                        // load-more asks for that page again.
                        mHelper.showError(View.OnClickListener {
                            getData()
                        })
                        MyUtil.finishRefreshOrLoadMore(refresh_layout)
                        ll_loading.visibility = View.GONE
                    }

                    override fun onCancelled() {
                        // Cancellation only resets the loading indicators; the list and pageNo
                        // stay as they were.
                        MyUtil.finishRefreshOrLoadMore(refresh_layout)
                        ll_loading.visibility = View.GONE
                    }
                })
    }
}
