/*
 * Tests the home page (IndexFragment): the banner, the sectioned content list, the taps that open
 * screens, and pull to refresh. openHome() starts the main screen and waits until the content
 * adapter has items; each test must call it first. tap() clicks a view and returns the intent that
 * the main activity then started, or null if none. The content is checked as a string with one
 * letter per item, which shows how each section is padded to rows of three.
 */
package com.jaltedex.milan

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jaltedex.milan.moudle.index.IndexFragment
import com.jaltedex.milan.moudle.index.activity.CollectInfoActivity
import com.jaltedex.milan.moudle.index.activity.FeatureListActivity
import com.jaltedex.milan.moudle.index.activity.IntegralCollectListActivity
import com.jaltedex.milan.moudle.index.activity.MemberGoodsListActivity
import com.jaltedex.milan.moudle.index.activity.MessageManagerActivity
import com.jaltedex.milan.moudle.index.activity.NewGoodsListActivity
import com.jaltedex.milan.moudle.index.activity.WebActivity
import com.jaltedex.milan.moudle.index.adapter.IndexContentAdapter
import com.jaltedex.milan.moudle.index.bean.Goods
import com.jaltedex.milan.moudle.index.bean.IndexTitle
import com.jaltedex.milan.moudle.index.bean.IntegralCollect
import com.jaltedex.milan.moudle.index.bean.Special
import com.jaltedex.milan.moudle.my.activity.HelpActivity
import com.jaltedex.milan.moudle.my.activity.ShareActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhouwei.mzbanner.MZBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class IndexTest : AppTestBase() {

    private lateinit var main: MainActivity
    private lateinit var home: View
    private lateinit var content: RecyclerView

    /** The main screen with the home page loaded from the server. */
    private fun openHome() {
        main = startMain()
        home = main.supportFragmentManager.fragments.first { it is IndexFragment }.view!!
        content = home.findViewById(R.id.rv_content)
        waitUntil { content.adapter!!.itemCount > 0 }
    }

    /**
     * The row must be bound on screen, or the !! throws.
     */
    private fun cell(position: Int, id: Int) = content.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id)

    /** The intent that a tap on [view] sends. */
    private fun tap(view: View): Intent? {
        view.performClick()
        // nextStartedActivity takes the intent off the queue, so each tap sees only its own.
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun homeShowsBannerAndSectionsPaddedToRowsOfThree() {
        openHome()
        // The server's seed gives three banner pages.
        assertEquals(3, home.findViewById<MZBannerView<*>>(R.id.mz_banner).viewPager.adapter!!.count)
        // A activity, T title, G goods, S special, _ blank: 4 new goods, 3 specials, 4 member goods.
        val shape = (content.adapter as IndexContentAdapter).list.joinToString("") {
            when (it) {
                is IntegralCollect -> "A"
                is IndexTitle -> "T"
                is Goods -> if (it.productId == -1) "_" else "G"
                is Special -> if (it.id == -1) "_" else "S"
                else -> "?"
            }
        }
        // Four new goods plus two blanks make six, two rows of three; three specials fill one row
        // and need no blank; 21 items in all.
        assertEquals("AAATGGGG__TSSSTGGGG__", shape)
        // Blank cells keep their space: their name is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, cell(8, R.id.tv_name).visibility)
        // Position 14 is the third title, the member goods section.
        assertEquals("会员商品", (cell(14, R.id.tv_title) as TextView).text)
        // An item of another class gets a title row that shows and opens nothing.
        (content.adapter as IndexContentAdapter).setData(arrayListOf<Any>("?"))
        idle()
        assertNull(tap(cell(0, R.id.rl_title)))
    }

    @Test
    fun homeTapsOpenTheirScreens() {
        openHome()
        // Banner page: the web page of its url.
        home.findViewById<MZBannerView<*>>(R.id.mz_banner).viewPager.getChildAt(0).performClick()
        val web = next(main)
        assertEquals("资讯详情", web.findViewById<TextView>(R.id.tv_title).text)
        // The banner's page opens WebActivity with its own URL as is.
        assertEquals("http://app.example/banner/1.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Goods and special cells open their pages; blank cells do nothing.
        val goods = tap(cell(4, R.id.ll_goods))!!
        assertEquals(WebActivity::class.java.name, goods.component!!.className)
        // Cell 4, the first goods, passes its product id in the key_url extra.
        assertTrue(goods.getStringExtra("key_url").endsWith("prodId=1"))
        assertNull(tap(cell(8, R.id.ll_goods)))
        assertTrue(tap(cell(11, R.id.ll_special))!!.getStringExtra("key_url").endsWith("id=31"))
        // The activity image passes id 101, the same id CollectInfoTest opens.
        assertEquals(101, tap(cell(0, R.id.iv_img))!!.getIntExtra("id", -1))
        // Section titles, shortcut buttons and the message icon.
        val screens = listOf(cell(0, R.id.iv_img) to CollectInfoActivity::class.java,
                cell(3, R.id.rl_title) to NewGoodsListActivity::class.java,
                cell(10, R.id.rl_title) to FeatureListActivity::class.java,
                cell(14, R.id.rl_title) to MemberGoodsListActivity::class.java,
                home.findViewById<View>(R.id.bt_01) to MemberGoodsListActivity::class.java,
                home.findViewById<View>(R.id.bt_02) to IntegralCollectListActivity::class.java,
                home.findViewById<View>(R.id.bt_03) to NewGoodsListActivity::class.java,
                home.findViewById<View>(R.id.bt_04) to FeatureListActivity::class.java,
                home.findViewById<View>(R.id.bt_05) to ShareActivity::class.java,
                home.findViewById<View>(R.id.bt_06) to HelpActivity::class.java,
                home.findViewById<View>(R.id.ll_right) to MessageManagerActivity::class.java)
        // Each pair taps once, and the started activity's class must match.
        screens.forEach { (view, screen) -> assertEquals(screen.name, tap(view)!!.component!!.className) }
    }

    @Test
    fun pullToRefreshReloadsAndToastsOnFailure() {
        openHome()
        val refresh = home.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        drag(refresh, down = true)
        // Refreshing is already true right after the drag, before any reply comes back.
        assertTrue(refresh.isRefreshing)
        waitUntil { !refresh.isRefreshing }
        // A fresh parse each time: the blanks do not pile up.
        assertEquals(21, content.adapter!!.itemCount)
        server.stop()
        drag(refresh, down = true)
        waitUntil { !refresh.isRefreshing }
        // A failed refresh ends the refresh and shows the connection toast.
        assertEquals("连接异常，请检查网络", ShadowToast.getTextOfLatestToast())
        // The list from the last successful load stays in place.
        assertEquals(21, content.adapter!!.itemCount)
    }
}
