/*
 * Fetches member products from getMemberProductList, ten per page, and shows them as Goods in a
 * two-column grid. getData appears before initView in the source, but initView must still run
 * first because it assigns the adapter the callback uses.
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

class MemberGoodsListActivity : BaseRvToolbarActivity() {

    /**
     * A lateinit property, so it must not be touched until initView has assigned it.
     */
    private lateinit var mAdapter: NewGoodsListAdapter

    override fun getData() {
        val json = JSONObject()
        // Pairs with the size check in the callback. For example, 7 returned items mark the list
        // finished. Exactly 10 leave loading enabled, so one more request may come back empty.
        json.put("pageSize", 10)
        json.put("pageNo", pageNo)

        getNetData("getMemberProductList", json.toString(), object : ICallBack{
            override fun onSuccess(response: String) {
                val jsonObject = JsonParser().parse(response)
                val jsonArray = jsonObject.asJsonObject["data"].asJsonObject.getAsJsonArray("memberProductList")

                val goodsList = MyUtil.jsonToArrayList(jsonArray.toString(), Goods::class.java)
                // Page 1 empties the adapter first, so pulling to refresh replaces rather than
                // appends.
                if (pageNo == 1) mAdapter.clearData()
                mAdapter.addData(goodsList)
                // An empty later page leaves the count above zero, so only an empty first load
                // shows the retry view.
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

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.index_title_member_goods)
        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(SpaceItemDecoration(4))
        mAdapter = NewGoodsListAdapter(false)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }
}
