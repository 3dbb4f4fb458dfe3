/*
 * Shows the newest products in a two-column grid, loaded page by page from getLatestProductList.
 * getData sends a page size of 10 and the current page, without a token. It parses
 * data.latestProductList into Goods objects and adds them to the adapter, clearing it first when
 * on page 1. An empty result shows a retry view, and a short page marks the end of the data.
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
import com.jaltedex.milan.moudle.index.adapter.NewGoodsListAdapter
import com.jaltedex.milan.moudle.index.bean.Goods
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.view.SpaceItemDecoration
import org.json.JSONObject

class NewGoodsListActivity : BaseRvToolbarActivity() {

    /**
     * Assigned in initView, so getData must not touch it before initView runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: NewGoodsListAdapter

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.index_title_new_goods)

        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(SpaceItemDecoration(4))
        mAdapter = NewGoodsListAdapter(true)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun getData() {
        val params = JSONObject()
        params.put("pageSize", 10)
        params.put("pageNo", pageNo)
        getNetData("getLatestProductList", params.toString(), object : BaseRvToolbarActivity.ICallBack {
            override fun onSuccess(response: String) {
                val json = JsonParser().parse(response)
                val data = json.asJsonObject.get("data")
                val latestGoodsList = data.asJsonObject.getAsJsonArray("latestProductList")
                val goodsList = MyUtil.jsonToArrayList(latestGoodsList.toString(), Goods::class.java)
                // Page 1 replaces the grid contents; any later page adds to them.
                if (pageNo == 1) {
                    mAdapter.clearData()
                }
                mAdapter.addData(goodsList)
                // The adapter's total count is tested, not this page's size, so an empty later
                // page keeps the products already shown.
                if (mAdapter.itemCount == 0) {
                    mHelper.showEmpty(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            getData()
                        }
                    })
                }
                // A page of 10 allows another load, while 4 rows stops it; a final page of exactly
                // 10 still allows one more request.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(goodsList.size < 10)
            }
        })
    }

}
