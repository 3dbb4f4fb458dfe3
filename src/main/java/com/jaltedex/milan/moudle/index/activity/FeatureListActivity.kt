/*
 * Loads products page by page from the getSpecialQualityList request into a two-column grid.
 * initView attaches the adapter, and getData posts pageNo with a page size of 10. Its callback
 * parses data.fineQualitySpecialList into Product items and hands them to the adapter.
 */
package com.jaltedex.milan.moudle.index.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseRvToolbarActivity
import com.jaltedex.milan.moudle.index.adapter.FeatureListAdapter
import com.jaltedex.milan.moudle.index.bean.Product
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.view.SpaceItemDecoration
import org.json.JSONObject

class FeatureListActivity : BaseRvToolbarActivity() {

    /**
     * The adapter is built when the activity is constructed, so it exists before initView attaches
     * it and before any response arrives.
     */
    val mAdapter = FeatureListAdapter()

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.index_title_competitive_products)
        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(SpaceItemDecoration(4))
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun getData() {
        val json = JSONObject()
        // The page size must stay equal to the 10 in the no-more-data check below, or paging stops
        // early or runs on.
        json.put("pageSize", 10)
        json.put("pageNo", pageNo)

        getNetData("getSpecialQualityList", json.toString(), object : ICallBack{
            override fun onSuccess(response: String) {
                val jsonObject = JsonParser().parse(response)
                val jsonArray = jsonObject.asJsonObject["data"].asJsonObject.getAsJsonArray("fineQualitySpecialList")

                val goodsList = MyUtil.jsonToArrayList(jsonArray.toString(), Product::class.java)
                // Page 1 replaces the list so a refresh does not duplicate rows, while later pages
                // append.
                if (pageNo == 1) mAdapter.clearData()
                mAdapter.addData(goodsList)
                // The count spans every loaded page, so the empty view appears only when page 1
                // itself returned nothing, and its listener reruns getData.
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
