/*
 * Builds three tabbed pages of PurchaseHistoryFragment that differ only in a type string passed as
 * an argument. The tab layout builds its tab labels from the adapter's titleList.
 */
package com.jaltedex.milan.moudle.my.activity

import android.os.Bundle
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseToolbarActivity
import com.jaltedex.milan.base.adapter.ViewPagerAdapter
import com.jaltedex.milan.moudle.my.fragment.PurchaseHistoryFragment
import kotlinx.android.synthetic.main.my_activity_purchase_history.*

/**
 * 消费记录：全部、积分、普通
 */
class PurchaseHistoryActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_activity_purchase_history)
        // The type strings and the titles below pair by index: "all" pairs with the first title,
        // "0" with the second, "1" with the third.
        val fragments = listOf("all", "0", "1").map { type ->
            PurchaseHistoryFragment().also { it.arguments = Bundle().apply { putString(it.TYPE, type) } }
        }
        val adapter = ViewPagerAdapter(supportFragmentManager, fragments.toMutableList())
        // The titles are added before setupWithViewPager, which creates its tabs from the
        // adapter's page titles at that moment.
        adapter.titleList.addAll(listOf("全部", "积分", "普通"))
        view_pager.adapter = adapter
        tab_layout.setupWithViewPager(view_pager)
    }
}
