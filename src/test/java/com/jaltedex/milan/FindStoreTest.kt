/*
 * Tests the find and store tabs. Find lists promotions by distance from a location fix and opens
 * their web page. Store lists stores nearest first, puts a map marker per store, and opens the map
 * app after a confirm dialog. Tests set the fix through stub.location.* system properties and
 * clear them in finally, so later tests get the default fix. row() scrolls a position into view
 * first, because RecyclerView binds only visible rows; column() gathers one text per row.
 */
package com.jaltedex.milan

import android.app.AlertDialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.KeyString
import com.jaltedex.milan.base.adapter.ViewPagerAdapter
import com.jaltedex.milan.moudle.find.FindFragment
import com.jaltedex.milan.moudle.store.StoreFragment
import com.jaltedex.milan.plugin.SharedPreferencesUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class FindStoreTest : AppTestBase() {

    /** Taps a bottom tab and gives the page that it shows. */
    private fun tab(main: MainActivity, id: Int, page: Class<*>): View {
        main.findViewById<View>(id).performClick()
        // Runs the page switch and its layout before the fragment's view is read.
        idle()
        // The page needs a view; MainActivity keeps all four pages created, so any tab's fragment
        // has one.
        return main.supportFragmentManager.fragments.first { page.isInstance(it) }.view!!
    }

    /** The row at [position], scrolled into view. */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        idle()
        // The !! throws if the row is still unbound after scrolling.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun column(list: RecyclerView, id: Int) =
            (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(id).text.toString() }

    @Test
    fun findListsPromotionsNearTheFixAndOpensTheirPage() {
        // The device's fix at the 河西 store.
        System.setProperty("stub.location.lat", "39.101")
        System.setProperty("stub.location.lng", "117.228")
        try {
            val main = startMain()
            val find = tab(main, R.id.tv_tab_find, FindFragment::class.java)
            val list = find.findViewById<RecyclerView>(R.id.rv_list)
            // The server returns three promotions for this fix.
            waitUntil { list.adapter!!.itemCount == 3 }
            assertEquals(listOf("会员店河西店", "会员店南开店", "会员店红桥店"), column(list, R.id.tv_name))
            // Distances are in km with two decimals; the first store sits at the fix, so it shows
            // 0.00km.
            assertEquals(listOf("距离0.00km", "距离3.37km", "距离9.66km"), column(list, R.id.tv_distance))
            row(list, 0).findViewById<View>(R.id.item_view).performClick()
            val web = next(main)
            assertEquals("发现详情", web.findViewById<TextView>(R.id.tv_title).text)
            // The web page opened from the first row carries that promotion's id, 41.
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("id=41"))
            // A failed refresh shows the error view.
            server.stop()
            // With the server stopped, pulling down to refresh fails and the error view shows.
            drag(find.findViewById<SmartRefreshLayout>(R.id.refresh_layout), down = true)
            waitUntil { "加载失败，点击重试" in texts(find) }
        } finally {
            // The properties are cleared even on failure, so later tests get the default fix
            // again.
            System.clearProperty("stub.location.lat")
            System.clearProperty("stub.location.lng")
        }
    }

    @Test
    fun findAsFirstPageOfAPagerLoadsOnceItHasAView() {
        // A pager marks its first page visible before the page has a view.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // FragmentPagerAdapter adds its pages into a container by id, so the pager needs one.
        val pager = ViewPager(host).apply { id = View.generateViewId() }
        host.setContentView(pager)
        pager.adapter = ViewPagerAdapter(host.supportFragmentManager, mutableListOf(FindFragment()))
        // The safe calls let the wait poll before rv_list or its adapter exists.
        waitUntil { pager.findViewById<RecyclerView>(R.id.rv_list)?.adapter?.itemCount == 3 }
    }

    @Test
    fun leavingBeforeRepliesAndNextFixDropsThem() {
        SharedPreferencesUtil.putBoolean(KeyString.IS_FIRST_LAUNCH, false)
        // The server answers only once the user has left home and store.
        synchronized(server) {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            main.get().findViewById<View>(R.id.tv_tab_store).performClick()
            // The activity is destroyed inside the block, before any reply can be handled.
            main.pause().stop().destroy()
        }
        // Lets the delayed replies arrive after the screen is gone.
        settle(500)
        // No fix comes after the screen is gone (the client gives one every five minutes).
        Constants.latitude = 0.0
        // Six minutes of looper time runs any timed fix that is still scheduled; 0.0 afterwards
        // shows none wrote the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        assertEquals(0.0, Constants.latitude, 0.0)
    }

    @Test
    fun failedFixIsNotTakenAsThePosition() {
        // The test expects a fix of this type to be rejected: the list still loads, but the
        // latitude stays 0.0.
        System.setProperty("stub.location.type", "62")
        Constants.latitude = 0.0
        try {
            val store = tab(startMain(), R.id.tv_tab_store, StoreFragment::class.java)
            waitUntil { store.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 6 }
            assertEquals(0.0, Constants.latitude, 0.0)
        } finally {
            System.clearProperty("stub.location.type")
        }
    }

    @Test
    fun storeListsNearestFirstWithMarkersAndOpensMap() {
        val main = startMain()
        val store = tab(main, R.id.tv_tab_store, StoreFragment::class.java)
        val list = store.findViewById<RecyclerView>(R.id.rv_list)
        waitUntil { list.adapter!!.itemCount == 6 }
        // The default fix writes its latitude into Constants before the list is sorted.
        assertEquals(39.12, Constants.latitude, 1e-9)
        assertEquals("会员店南开店", column(list, R.id.tv_name)[0])
        // The distances rise row by row, matching the nearest-first order.
        assertEquals(listOf("1.04", "1.86", "3.21", "4.87", "6.54", "8.69").map { "距离${it}km" }, column(list, R.id.tv_distance))
        val overlays = store.findViewById<MapView>(R.id.b_map_view).map.overlays
        assertEquals(6, overlays.size)
        // One marker per listed store, six in all.
        assertTrue(overlays.all { it is MarkerOptions })
        // A row asks first, then opens the map app at the store.
        val confirm = {
            row(list, 0).findViewById<View>(R.id.item_view).performClick()
            idle()
            val dialog = main.fragmentManager.findFragmentByTag("storeDialog") as DialogFragment
            (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        confirm()
        // Only the start of the map URI, with the first store's coordinates, is checked.
        assertTrue(shadowOf(main).nextStartedActivity.data.toString().startsWith("baidumap://map/marker?location=39.127,117.208"))
        // Without a map app: a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        confirm()
        // The app catches that failure and shows a toast instead.
        assertEquals("没有安装百度地图", ShadowToast.getTextOfLatestToast())
    }
}
