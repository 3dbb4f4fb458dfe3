/*
 * Robolectric tests of login, a saved session, an expired token and password reset, run against
 * the shop server that AppTestBase starts. Each test acts as a user would, with taps and typed
 * text. waitUntil loops run the main looper while server replies arrive. The tests then check
 * Constants, the saved preferences, toasts and the texts in MyFragment's view. next() follows each
 * screen the app asks to start.
 */
package com.jaltedex.milan

import android.view.View
import android.widget.TextView
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.KeyString
import com.jaltedex.milan.base.bean.User
import com.jaltedex.milan.moudle.login.LoginActivity
import com.jaltedex.milan.moudle.my.MyFragment
import com.jaltedex.milan.plugin.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTestBase() {

    /** A text of the my tab (the home tab holds views of the same ids). */
    private fun myText(main: MainActivity, id: Int) =
        main.supportFragmentManager.fragments.first { it is MyFragment }.view!!.findViewById<TextView>(id).text.toString()

    @Test
    fun loginFromMyTabSavesTokenAndShowsUser() {
        val main = startMain()
        // With no token, tapping the my tab makes MainActivity start another activity, which
        // next() opens as the login screen.
        main.findViewById<View>(R.id.tv_tab_my).performClick()
        val login = next(main)
        type(login, R.id.et_username, "13800000001")
        type(login, R.id.et_password, "abc123")
        login.findViewById<View>(R.id.tv_login).performClick()
        // On success the login screen finishes itself, so isFinishing marks the end of the server
        // round trip.
        waitUntil { login.isFinishing }
        // The token must be both in memory and in preferences; App.onCreate reads it back from
        // preferences.
        val token = server.tokenFor("13800000001")
        assertEquals(token, Constants.token)
        assertEquals(token, SharedPreferencesUtil.getString(KeyString.TOKEN))
        // MessageEvent redraws the my tab
        assertEquals("张三", myText(main, R.id.tv_name))
    }

    @Test
    fun loginButtonNeedsPasswordAndWrongPasswordToasts() {
        val login = start(LoginActivity::class.java)
        val button = login.findViewById<View>(R.id.tv_login)
        type(login, R.id.et_username, "13800000001")
        // With only the username filled in, the button stays disabled; it needs both fields.
        assertFalse(button.isEnabled)
        type(login, R.id.et_password, "wrong1")
        assertTrue(button.isEnabled)
        button.performClick()
        // A wrong password leaves the screen open, keeps the button usable and sets no token.
        waitUntil { toast() == "用户名或密码错误" }
        assertTrue(button.isEnabled)
        assertFalse(login.isFinishing)
        assertEquals("", Constants.token)
        // Clearing the password disables the button again.
        type(login, R.id.et_password, "")
        assertFalse(button.isEnabled)
    }

    @Test
    fun loginSurvivesRestartAndMyTabLoadsProfile() {
        login()
        // the process ends; a new start runs App.onCreate again
        Constants.token = ""
        Constants.user = User()
        RuntimeEnvironment.getApplication().onCreate()
        // Constants.token was emptied just before, so this value can only come from preferences.
        assertEquals(server.tokenFor("13800000001"), Constants.token)
        val main = startMain()
        main.findViewById<View>(R.id.tv_tab_my).performClick()
        // With the restored token, the my tab loads the profile from the server; the name, level
        // and credit come from the server's seed for this phone.
        waitUntil { myText(main, R.id.tv_name) == "张三" }
        assertEquals("银卡会员", myText(main, R.id.tv_level))
        assertEquals("1200", myText(main, R.id.tv_credit))
    }

    @Test
    fun expiredTokenOpensLoginAndClearsToken() {
        // The server rejects this token, so the app must clear it and start LoginActivity.
        Constants.token = "expired"
        val main = startMain()
        main.findViewById<View>(R.id.tv_tab_my).performClick()
        waitUntil { toast() == "登录已失效，请重新登录" }
        assertEquals("", Constants.token)
        // The first activity that the main screen asked to start must be the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgottenPasswordChecksThenChangesPassword() {
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.forget_password).performClick()
        // The forgot-password tap starts the reset screen, and next() opens it.
        val screen = next(login)
        type(screen, R.id.et_phone_num, "13800000001")
        val next = screen.findViewById<View>(R.id.tv_next_step)
        type(screen, R.id.et_new_password, "new123")
        type(screen, R.id.et_new_password1, "new124")
        // The toast is read without waiting, so mismatched passwords are rejected before any
        // request is sent.
        next.performClick()
        assertEquals("2次密码输入不一致", toast())
        type(screen, R.id.et_new_password1, "new123")
        next.performClick()
        // The code field is still empty here, and that is also refused at once.
        assertEquals("验证码输入错误", toast())
        // A wrong code sent before the code's own reply is back: each reply reaches its own
        // request, and the server refuses the code.
        screen.findViewById<View>(R.id.bt_send_verification_code).performClick()
        // "x" is typed right after the send tap, before the send reply has come back.
        type(screen, R.id.et_message_code, "x")
        next.performClick()
        // Both replies must show, in either order: the send succeeds and the change is refused.
        waitUntil { ShadowToast.showedToast("验证码发送成功") && ShadowToast.showedToast("修改密码失败") }
        assertFalse(screen.isFinishing)
        // After the refused change, the server still holds the old password.
        assertEquals("abc123", server.user("13800000001").get("password").asString)
        // codeFor gives the code the server sent for this phone, so the next attempt must succeed.
        val code = server.codeFor("13800000001")
        type(screen, R.id.et_message_code, code)
        next.performClick()
        waitUntil { screen.isFinishing }
        assertEquals("new123", server.user("13800000001").get("password").asString)
    }
}
