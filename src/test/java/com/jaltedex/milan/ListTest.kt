/*
 * Drives the list screens through activities started by AppTestBase against its test server,
 * checking paging, pull to refresh, the error and empty views and row taps. Each test starts a
 * screen and waits for the adapter of the view with id rv to reach an expected count. Touches are
 * simulated: drag feeds one synthetic gesture to a view, and loadMore scrolls to the last row
 * before pulling up on the refresh layout. Counts come from the adapter, so they reflect bound
 * data rather than what is visible.
 */
package com.jaltedex.milan

import android.app.Activity
import android.app.AlertDialog
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.jaltedex.milan.base.activity.BaseRvToolbarActivity
import com.jaltedex.milan.moudle.find.FindInfoActivity
import com.jaltedex.milan.moudle.index.activity.CollectInfoActivity
import com.jaltedex.milan.moudle.index.activity.FeatureInfoActivity
import com.jaltedex.milan.moudle.index.activity.FeatureListActivity
import com.jaltedex.milan.moudle.index.activity.IntegralCollectListActivity
import com.jaltedex.milan.moudle.index.activity.MemberGoodsListActivity
import com.jaltedex.milan.moudle.index.activity.MessageManagerActivity
import com.jaltedex.milan.moudle.index.activity.NewGoodsListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A finger dragged over [view]: down pulls to refresh, up pulls to load more (past the 48dp pull). */
fun drag(view: View, down: Boolean) {
    // The sign sets the direction. Scaling by density keeps the same dp length on every screen: at
    // density 1 a downward drag spans 150px, and an upward one spans -150px.
    val distance = 150 * view.resources.displayMetrics.density * if (down) 1 else -1
    val x = view.width / 2f
    // The start point sits half the distance before the centre, so the gesture straddles the
    // middle. With height 400 and distance 150, y starts at 125 and moves to 175, then 275.
    // Upward, it starts at 275 and ends at 125.
    val y = view.height / 2f - distance / 2
    // All four events share one down time, so the view reads them as a single gesture.
    val time = SystemClock.uptimeMillis()
    // Down, then a move a third of the way, then the full move, then up at the end point. The
    // intermediate move gives the view some motion before the final position.
    listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to distance / 3,
            MotionEvent.ACTION_MOVE to distance, MotionEvent.ACTION_UP to distance).forEach { (action, dy) ->
        val event = MotionEvent.obtain(time, time, action, x, y + dy, 0)
        view.dispatchTouchEvent(event)
        // Each obtained event is handed back to the pool after dispatch.
        event.recycle()
    }
}

class ListTest : AppTestBase() {

    private fun list(screen: Activity) = screen.findViewById<RecyclerView>(R.id.rv)

    /**
     * The !! fails the test at once if the list has no adapter yet.
     */
    private fun count(screen: Activity) = list(screen).adapter!!.itemCount

    /**
     * Only rows that are laid out have a view holder, so the position must be on screen. That is
     * why the message test scrolls back to 0 before tapping row 1.
     */
    private fun row(screen: Activity, position: Int) =
            list(screen).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.item_view)

    /** Scrolls to the end and pulls up, as a person asks for the next page. */
    private fun loadMore(screen: Activity) {
        // Scrolling to the end first means the pull-up is taken by the refresh layout instead of
        // scrolling the rows.
        list(screen).scrollToPosition(count(screen) - 1)
        // The scroll settles before the drag begins.
        idle()
        drag(screen.findViewById(R.id.refresh_layout), down = false)
    }

    @Test
    fun newGoodsPagesTenAtATime() {
        // The cast is needed to read pageNo, which the assertions below check.
        val screen = start(NewGoodsListActivity::class.java) as BaseRvToolbarActivity
        waitUntil { count(screen) == 10 }
        assertEquals("新品上市", screen.findViewById<TextView>(R.id.tv_title).text)
        loadMore(screen)
        // The 12 is the first page of 10 plus a second page of 2.
        waitUntil { count(screen) == 12 }
        // Page 2 was short: no more pages are asked for.
        loadMore(screen)
        // pageNo staying at 2 and the loading footer staying hidden show that the third pull sent
        // no request.
        assertEquals(2, screen.pageNo)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_loading).visibility)
        // A refresh starts again from page 1, which replaces the list.
        list(screen).scrollToPosition(0)
        idle()
        drag(screen.findViewById(R.id.refresh_layout), down = true)
        waitUntil { count(screen) == 10 }
        // The refresh resets paging, so pageNo is back to 1.
        assertEquals(1, screen.pageNo)
    }

    @Test
    fun memberGoodsErrorViewRetries() {
        // Stopping the server before the screen starts makes the first load fail and brings up the
        // error view with a toast.
        server.stop()
        val screen = start(MemberGoodsListActivity::class.java)
        waitUntil { "加载失败，点击重试" in texts(screen) }
        assertEquals("连接异常，请检查网络", ShadowToast.getTextOfLatestToast())
        // The server is back before the tap, so the retry succeeds.
        startServer()
        tapText(screen, "加载失败，点击重试")
        waitUntil { count(screen) == 5 }
        // After the retry, the refresh layout is shown again in place of the error view.
        assertTrue(screen.findViewById<SmartRefreshLayout>(R.id.refresh_layout).isShown)
        assertTrue("橄榄油" in texts(screen))
    }

    @Test
    fun activityListRowOpensItsDetail() {
        val screen = start(IntegralCollectListActivity::class.java)
        waitUntil { count(screen) == 3 }
        row(screen, 1).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(CollectInfoActivity::class.java.name, intent.component!!.className)
        // The row at position 1 carries id 102. The -1 default makes a missing extra fail the
        // assertion.
        assertEquals(102, intent.getIntExtra("id", -1))
    }

    @Test
    fun featureListRowOpensItsPage() {
        val screen = start(FeatureListActivity::class.java)
        waitUntil { count(screen) == 3 }
        row(screen, 2).performClick()
        // The third row opens a page whose key_url ends with that row's id.
        assertTrue(shadowOf(screen).nextStartedActivity.getStringExtra("key_url").endsWith("id=33"))
    }

    @Test
    fun messageCentreEmptyThenReloadsOnLoginAndShowsNotice() {
        // The second test account is signed in first, and the list comes back empty for it.
        login("13800000002", "xyz789")
        val screen = start(MessageManagerActivity::class.java)
        waitUntil { "暂无数据，点击刷新" in texts(screen) }
        // Logging in as another user posts the event that reloads the list.
        login()
        waitUntil { count(screen) == 10 }
        loadMore(screen)
        waitUntil { count(screen) == 12 }
        // The event reloads from the first page, not the page last loaded.
        login()
        waitUntil { count(screen) == 10 }
        list(screen).scrollToPosition(0)
        idle()
        // The list was scrolled back to the top, so row 1 has a view holder to tap.
        row(screen, 1).performClick()
        idle()
        val notice = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
        assertEquals("积分消息", notice.title)
        assertEquals("您的订单获得积分120分。", notice.message)
        // Rotated: the notice can't be rebuilt, so it closes instead of showing blank.
        assertNull(recreate(screen).fragmentManager.findFragmentByTag("message"))
    }

    @Test
    fun featureAndFindInfoShowTheirFiveItems() {
        val feature = start(FeatureInfoActivity::class.java)
        // No wait is used here: both screens are expected to hold five items as soon as start
        // returns.
        assertEquals(5, count(feature))
        assertTrue("五一精品推荐商品" in texts(feature))
        val find = start(FindInfoActivity::class.java)
        assertEquals(5, count(find))
        assertTrue("门店开业大吉" in texts(find))
    }
}
