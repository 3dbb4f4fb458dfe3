/*
 * Checks the two-step registration flow opened from login, plus the input checks of step 1.
 * fillStepOne asks the server for a code, reads it back through the server, and types it with a
 * valid password. fillStepTwo types a name, picks a sex and a date, and saves after a rejected
 * email. Step 1 is left open under step 2, so a refused registration can be retried from step 1,
 * and success closes both screens.
 */
package com.jaltedex.milan

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.CheckBox
import android.widget.TextView
import com.jaltedex.milan.moudle.login.LoginActivity
import com.jaltedex.milan.moudle.register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RegisterTest : AppTestBase() {

    private val phone = "13900000003"

    /** Step 1 with a code the server sent and a valid password typed; returns the code. */
    private fun fillStepOne(screen: Activity): String {
        type(screen, R.id.et_phone_num, phone)
        tap(screen, R.id.bt_get_message)
        waitUntil { toast() == "验证码发送成功" }
        // The code is read from the test server rather than from any message, then typed in as a
        // user would.
        val code = server.codeFor(phone)
        type(screen, R.id.et_message_code, code)
        type(screen, R.id.et_password, "abc123")
        type(screen, R.id.et_password2, "abc123")
        return code
    }

    @Test
    fun registerTwoStepsCreatesUserAndClosesBoth() {
        val login = start(LoginActivity::class.java)
        tap(login, R.id.tv_new_user)
        val step1 = next(login)
        val code = fillStepOne(step1)
        // The agreement box must be checked, or step 1 refuses to go on.
        step1.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // Step 1 can't tell a wrong code; the server refuses it when step 2 registers.
        type(step1, R.id.et_message_code, "x$code")
        tap(step1, R.id.tv_next_step)
        fillStepTwo(next(step1))
        waitUntil { toast() == "注册失败" }
        // No user is stored for the phone after the refusal.
        assertNull(server.user(phone))
        type(step1, R.id.et_message_code, code)
        tap(step1, R.id.tv_next_step)
        val step2 = next(step1)
        // Step 2 receives the phone number from step 1.
        assertEquals(phone, step2.findViewById<TextView>(R.id.et_phone_num).text.toString())
        fillStepTwo(step2)
        // A successful save finishes step 2 and step 1 together.
        waitUntil { step2.isFinishing && step1.isFinishing }
        val user = server.user(phone)
        assertEquals("王五", user.get("name").asString)
        assertEquals("女", user.get("sex").asString)
        // Month 2 in updateDate is March, hence 2000-3-5.
        assertEquals("2000-3-5", user.get("birth").asString)
        assertEquals("abc123", user.get("password").asString)
    }

    /** Step 2 filled in and saved, after the email check. */
    private fun fillStepTwo(step2: Activity) {
        type(step2, R.id.et_name, "王五")
        tap(step2, R.id.tv_sex)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1L)
        tap(step2, R.id.et_data)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(2000, 2, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        type(step2, R.id.et_email, "wangwu@")
        tap(step2, R.id.tv_save)
        assertEquals("请输入正确的邮箱", toast())
        type(step2, R.id.et_email, "wangwu@example.com")
        tap(step2, R.id.tv_save)
    }

    @Test
    fun registerStepOneChecksAndPages() {
        val screen = start(RegisterActivity::class.java)
        val code = fillStepOne(screen)
        // An empty code is refused before the agreement or password checks.
        type(screen, R.id.et_message_code, "")
        tap(screen, R.id.tv_next_step)
        assertEquals("验证码输入错误", toast())
        type(screen, R.id.et_message_code, code)
        tap(screen, R.id.tv_next_step)
        // With the code accepted, the unchecked agreement box is the next check that fails.
        assertEquals("请阅读并同意服务协议", toast())
        screen.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // abcdef has no digit, so it fails the letters-and-digits rule even though its length is
        // 6.
        type(screen, R.id.et_password, "abcdef")
        type(screen, R.id.et_password2, "abcdef")
        tap(screen, R.id.tv_next_step)
        assertEquals("密码为6-20位字母和数字组合", toast())
        // None of the failed checks started step 2.
        assertNull(shadowOf(screen).nextStartedActivity)
        // privacy policy and registration agreement
        tap(screen, R.id.tv_yszc)
        assertEquals("隐私政策", next(screen).findViewById<TextView>(R.id.tv_title).text.toString())
        tap(screen, R.id.tv_zcxy)
        assertEquals("用户注册协议", next(screen).findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
