/*
 * Shows a one-column list of featured products under a fixed title, with load-more turned off on
 * the refresh layout. initView wires the RecyclerView to FeatureInfoAdapter, and getData fills the
 * adapter with five Product objects built in code rather than fetched. Each getData call builds a
 * new list and hands it to setData.
 */
package com.jaltedex.milan.moudle.index.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseRvToolbarActivity
import com.jaltedex.milan.moudle.index.adapter.FeatureInfoAdapter
import com.jaltedex.milan.moudle.index.bean.Product

class FeatureInfoActivity : BaseRvToolbarActivity() {

    val mAdapter = FeatureInfoAdapter()

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.index_title_competitive_products)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun getData() {
        val list = ArrayList<Product>()
        // The range 0..4 is inclusive, giving five products. Only the first gets a title and start
        // and end times, and continue skips the description for it. The other four get a different
        // image and a description only.
        for (i in 0 .. 4) {
            val product = Product()
            if (i == 0) {
                product.picPath = "http://img1.imgtn.bdimg.com/it/u=2875653198,2481124055&fm=27&gp=0.jpg"
                product.title = "五一精品推荐商品"
                product.startTime = "2018/05/01"
                product.endTime = "2018/05/03"
                list.add(product)
                continue
            }
            product.picPath = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1201190710,191290648&fm=27&gp=0.jpg"
            product.desc ="精品推荐商品精品推荐商品精品推荐商品精品推荐商品"
            list.add(product)
        }
        mAdapter.setData(list)
    }


}
