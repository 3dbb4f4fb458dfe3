/*
 * Checks the purchase history screen opened from the my tab: its three tabs each load only orders
 * of their type, and an account with no orders shows the empty view. rows finds the
 * PurchaseHistoryFragment whose type argument matches a tab and returns its adapter count, or -1
 * while the page, its view or its adapter does not exist yet, so waitUntil keeps polling.
 */
package com.jaltedex.milan

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jaltedex.milan.moudle.my.MyFragment
import com.jaltedex.milan.moudle.my.fragment.PurchaseHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class PurchaseHistoryTest : AppTestBase() {

    /** Logs in, then opens purchase history from the my tab. */
    private fun openHistory(phone: String, password: String): Activity {
        login(phone, password)
        val main = startMain()
        main.findViewById<View>(R.id.tv_tab_my).performClick()
        // The my tab's fragment view holds the purchase history entry.
        main.supportFragmentManager.fragments.first { it is MyFragment }.view!!
            .findViewById<View>(R.id.ll_purchase_history).performClick()
        return next(main)
    }

    /** Rows loaded in the tab of order [type] ("all", "0" points, "1" ordinary). */
    private fun rows(screen: Activity, type: String): Int {
        // Pages are matched by their type argument. The !! assumes every page was built with
        // arguments.
        val page = (screen as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<PurchaseHistoryFragment>().firstOrNull { it.arguments!!.getString("type") == type }
        return page?.view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter?.itemCount ?: -1
    }

    @Test
    fun tabsFilterOrdersByType() {
        val screen = openHistory("13800000001", "abc123")
        waitUntil { rows(screen, "all") == 5 }
        val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("全部", "积分", "普通"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        // The 3 point orders plus the 2 ordinary orders make up the 5 on the all tab.
        waitUntil { rows(screen, "0") == 3 }
        tabs.getTabAt(2)!!.select()
        waitUntil { rows(screen, "1") == 2 }
        // The pager dropped the first page's view; going back builds it again.
        tabs.getTabAt(0)!!.select()
        waitUntil { rows(screen, "all") == 5 }
    }

    @Test
    fun noOrdersShowsEmptyView() {
        val screen = openHistory("13800000002", "xyz789")
        waitUntil { texts(screen).contains("暂无数据，点击刷新") }
    }
}
