/*
 * Tests CollectInfoActivity against the shop server: the progress text and stamp grid, the rules
 * link and the exchange QR dialog. collected() counts the grid icons drawn from the selected-stamp
 * resource. qrText() decodes the dialog's bitmap with ZXing, so the test checks the payload and
 * not pixels. The cases are a finished activity, an unfinished one, one not joined, a missing id,
 * and a logged-out start that reloads after login.
 */
package com.jaltedex.milan

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import com.google.gson.JsonParser
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.jaltedex.milan.moudle.index.activity.CollectInfoActivity
import com.jaltedex.milan.moudle.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class CollectInfoTest : AppTestBase() {

    /** The detail screen as the activity lists open it. */
    private fun detail(id: Int) = start(CollectInfoActivity::class.java, Intent().putExtra("id", id))

    /** How many stamps of the progress grid show as collected. */
    private fun collected(screen: Activity): Int {
        val grid = screen.findViewById<RecyclerView>(R.id.rv_list)
        // Every position must be bound on screen; if a row is not,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        return (0 until grid.adapter!!.itemCount).count {
            val icon = grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ImageView>(R.id.iv_img)
            // The check compares resource ids, so an icon with any other drawable counts as not
            // collected.
            shadowOf(icon.drawable).createdFromResId == R.drawable.index_ic_collect_sel
        }
    }

    /** The text of the QR code that the dialog shows. */
    private fun qrText(dialog: Dialog): String {
        // The QR image must be the first child of the dialog's content; with a different layout
        // the cast fails.
        val image = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels fills ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // decode throws if no QR code is found, so a blank image fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun finishedActivityShowsProgressRulesAndExchangeCode() {
        login()
        val screen = detail(101)
        // Progress reads collected/needed, so 5/5 means the activity is finished.
        waitUntil { text(screen, R.id.tv_title_progress) == "进度：5/5" }
        assertEquals("集点换购保温杯", text(screen, R.id.tv_name))
        assertEquals("2024-05-01 至 2024-12-31", text(screen, R.id.tv_time))
        assertEquals(5, collected(screen))
        screen.findViewById<View>(R.id.tv_hd_sm).performClick()
        val rules = next(screen)
        assertEquals("活动说明", text(rules, R.id.tv_title))
        // The rules page URL carries this activity's id as spcId.
        assertTrue(shadowOf(rules.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("id=1&spcId=101"))
        screen.findViewById<View>(R.id.bt_exchange).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The QR text is JSON whose text field holds another JSON string, so it is parsed twice.
        // The inner keys match CodeBean.Content's fields.
        val code = JsonParser().parse(JsonParser().parse(qrText(dialog)).asJsonObject["text"].asString).asJsonObject
        assertEquals("HY10000001", code["hyNumber"].asString)
        assertEquals("5", code["activityNeedCount"].asString)
        assertEquals("JF101", code["activityCode"].asString)
        assertEquals("5", code["activityUserCount"].asString)
        // Another user, with no record, reloads the screen: the exchange is gone.
        dialog.dismiss()
        // Logging in as another user reloads the screen that is already open; it is not restarted.
        login("13800000002", "xyz789")
        waitUntil { text(screen, R.id.tv_title_progress) == "进度：0/5" }
        screen.findViewById<View>(R.id.bt_exchange).performClick()
        // The latest dialog is still the dismissed one, so at 0/5 the exchange button shows
        // nothing.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun unfinishedAndUnjoinedActivities() {
        login()
        val joined = detail(102)
        // 3/10 means the user has joined this activity but not finished it.
        waitUntil { text(joined, R.id.tv_title_progress) == "进度：3/10" }
        assertEquals(3, collected(joined))
        joined.findViewById<View>(R.id.bt_exchange).performClick()
        // No dialog has shown in this test, so null means the unfinished activity offered no code.
        assertNull(ShadowDialog.getLatestDialog())
        val unjoined = detail(103)
        waitUntil { text(unjoined, R.id.tv_title_progress) == "进度：0/8" }
        // The grid has one cell per needed stamp, 8 here, even with nothing collected.
        assertEquals(8, unjoined.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
        assertEquals(0, collected(unjoined))
        // No rules link without a record; no request without an id.
        unjoined.findViewById<View>(R.id.tv_hd_sm).performClick()
        assertNull(shadowOf(unjoined).nextStartedActivity)
        start(CollectInfoActivity::class.java)
        // The toast is read without waiting, so it is shown while the activity starts.
        assertEquals("参数错误，无法获取", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loggedOutAsksToLogInThenReloadsAfterLogin() {
        val screen = detail(101)
        // With no token, the detail screen starts the login screen and shows the error view.
        assertTrue(next(screen) is LoginActivity)
        waitUntil { "加载失败，点击重试" in texts(screen) }
        // The login event reloads the details.
        login()
        waitUntil { text(screen, R.id.tv_title_progress) == "进度：5/5" }
        // scroll_view showing again means the error view has given way to the content.
        assertTrue(screen.findViewById<View>(R.id.scroll_view).isShown)
    }
}
