/*
 * Fills a toolbar list screen through the two hooks of BaseRvToolbarActivity: initView sets the
 * title, turns off load-more and attaches the adapter to the list with id rv, and getData hands
 * the adapter a fixed list of five Product rows, then calls finishLoading.
 */
package com.jaltedex.milan.moudle.find

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseRvToolbarActivity
import com.jaltedex.milan.moudle.find.adapter.FindInfoAdapter
import com.jaltedex.milan.moudle.index.bean.Product

class FindInfoActivity : BaseRvToolbarActivity() {

    private val mAdapter = FindInfoAdapter()

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.find_title_info)

        // Load-more is off because getData always supplies the whole list at once.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)

        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun getData() {
        // 模拟数据
        val list = ArrayList<Product>()
        for (i in 0 until 5) {
            val bean = Product()
            // The first row carries a title and start and end dates, the other four only a
            // description.
            if (i == 0) {
                bean.picPath = "http://img1.imgtn.bdimg.com/it/u=2875653198,2481124055&fm=27&gp=0.jpg"
                bean.title = "门店开业大吉"
                bean.startTime = "2018/05/01"
                bean.endTime = "2018/05/03"
                list.add(bean)
            } else {
                bean.picPath = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1201190710,191290648&fm=27&gp=0.jpg"
                bean.desc = "门店开业大吉门店开业大吉门店开业大吉门店开业大吉"
                list.add(bean)
            }
        }
        mAdapter.setData(list)
        finishLoading()
    }
}
