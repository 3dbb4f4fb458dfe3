/*
 * Lists activities from the getActivityList request in a single column, ten per page. initView
 * must run first because it creates the adapter. getData sends pageNo and reads data.activityList
 * into IntegralCollect items. Page 1 clears the adapter before appending.
 */
package com.jaltedex.milan.moudle.index.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseRvToolbarActivity
import com.jaltedex.milan.moudle.index.adapter.IntegralCollectListAdapter
import com.jaltedex.milan.moudle.index.bean.IntegralCollect
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.view.SpaceItemDecoration
import org.json.JSONObject

class IntegralCollectListActivity : BaseRvToolbarActivity() {

    /**
     * Assigned only in initView, so a getData response handled before initView would throw
     * UninitializedPropertyAccessException here.
     */
    private lateinit var mAdapter: IntegralCollectListAdapter

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.index_title_integral_collect)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(SpaceItemDecoration(4))
        // The adapter is handed this activity.
        mAdapter = IntegralCollectListAdapter(this)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun getData() {
        val json = JSONObject()
        json.put("pageSize", 10)
        // pageNo is inherited, and the same value is read again inside the callback to decide
        // whether to clear.
        json.put("pageNo", pageNo)

        getNetData("getActivityList", json.toString(), object : ICallBack{
            override fun onSuccess(response: String) {
                val jsonObject = JsonParser().parse(response)
                val jsonArray = jsonObject.asJsonObject["data"].asJsonObject.getAsJsonArray("activityList")

                val goodsList = MyUtil.jsonToArrayList(jsonArray.toString(), IntegralCollect::class.java)
                // If pageNo changes before the response arrives, the clear decision follows the
                // new value, not the one sent.
                if (pageNo == 1) mAdapter.clearData()
                mAdapter.addData(goodsList)
                // Zero items on a later page leaves earlier rows visible, so the empty view
                // appears only for an empty first page. Its click listener retries the same
                // request.
                if (mAdapter.getItemCount() == 0) {
                    mHelper.showEmpty(View.OnClickListener {
                        getData()
                    })
                }
                // Fewer items than the page size means the last page was reached
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(goodsList.size < 10)
            }

        })
    }
}
