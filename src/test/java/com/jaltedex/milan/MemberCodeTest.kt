/*
 * Checks the member code dialog that the code tab of the main screen opens: the redirect to login
 * when logged out, closing it while its request is still pending, and the credit-use toggle
 * against the user record on the test server. The dialog is a DialogFragment tagged member_code in
 * the platform fragmentManager. openCode returns its view, or null when no such fragment was
 * added.
 */
package com.jaltedex.milan

import android.app.DialogFragment
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.jaltedex.milan.moudle.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MemberCodeTest : AppTestBase() {

    private fun openCode(main: MainActivity): View? {
        main.findViewById<View>(R.id.tv_tab_code).performClick()
        idle()
        // This runs after idle, so the show transaction has already been committed.
        return main.fragmentManager.findFragmentByTag("member_code")?.view
    }

    @Test
    fun loggedOutOpensLogin() {
        val main = startMain()
        openCode(main)
        assertTrue(next(main) is LoginActivity)
        // Once login is started, the dialog fragment is removed.
        waitUntil { main.fragmentManager.findFragmentByTag("member_code") == null }
    }

    @Test
    fun closedBeforeItsReplyArrives() {
        login()
        val main = startMain()
        // The server answers only once the dialog is closed.
        synchronized(server) {
            main.findViewById<View>(R.id.tv_tab_code).performClick()
            // Committing at once lets the fragment be found and dismissed inside the same locked
            // block.
            main.fragmentManager.executePendingTransactions()
            (main.fragmentManager.findFragmentByTag("member_code") as DialogFragment).dismiss()
            idle()
            assertNull(main.fragmentManager.findFragmentByTag("member_code"))
        }
        // After the lock is released, the held reply arrives with the dialog already gone. settle
        // gives it 500 to be handled without a crash.
        settle(500)
    }

    @Test
    fun showsCodeAndTogglesUseOfCredit() {
        login()
        val main = startMain()
        val dialog = openCode(main)!!
        // The credit is loaded after the dialog opens, so the test waits for it before reading the
        // other fields.
        waitUntil { dialog.findViewById<TextView>(R.id.tv_credit).text == "1200" }
        assertEquals("会员号：HY10000001", dialog.findViewById<TextView>(R.id.tv_code_no).text)
        assertEquals("已用300积分", dialog.findViewById<TextView>(R.id.tv_use_credit).text)
        val box = dialog.findViewById<RadioButton>(R.id.rb_use_credit)
        val toggle = dialog.findViewById<View>(R.id.ll_use_credit)
        assertTrue(box.isChecked)
        toggle.performClick()
        waitUntil { !box.isChecked }
        // Each tap flips isDeduction on the server between 1 and 0, matching the radio button.
        assertEquals(0, server.user("13800000001")["isDeduction"].asInt)
        toggle.performClick()
        waitUntil { box.isChecked }
        assertEquals(1, server.user("13800000001")["isDeduction"].asInt)
        // Neither payment app is installed.
        dialog.findViewById<View>(R.id.tv_wechat).performClick()
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.tv_alipay).performClick()
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast())
        // A failed toggle toasts and closes the dialog.
        server.stop()
        toggle.performClick()
        waitUntil { main.fragmentManager.findFragmentByTag("member_code") == null }
        assertEquals("连接异常，请检查网络", ShadowToast.getTextOfLatestToast())
        // The box keeps its checked state because the failed request changed nothing.
        assertTrue(box.isChecked)
    }
}
