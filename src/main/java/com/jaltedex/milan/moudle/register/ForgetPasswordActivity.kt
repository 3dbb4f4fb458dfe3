/*
 * Lets a user reset a password in two steps: a send button posts the typed phone number to the
 * "sendMessage" request, and the next-step control checks the password fields and code before
 * posting phone, code and new password to "updatePassword". A shared text watcher on the code
 * field and both password fields re-evaluates the next-step control after every edit. The loading
 * panel is hidden at setup, shown when the update request starts and hidden again on success,
 * failure or cancel, and a successful update closes the screen.
 */
package com.jaltedex.milan.moudle.register

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseToolbarActivity
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import org.json.JSONObject

class ForgetPasswordActivity : BaseToolbarActivity() {

    /**
     * A single instance serves both the code request and the password update.
     */
    private val netHelper = NetHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        // Must follow setContentView, because every findViewById in initView looks up views in the
        // inflated layout.
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "忘记密码"
        findViewById<Button>(R.id.bt_send_verification_code).setOnClickListener {
            // Only the trimmed length is checked, so any 11-character entry passes, while " 123 "
            // trims to 3 characters and is rejected.
            val phoneNum = findViewById<EditText>(R.id.et_phone_num).text.toString().trim()
            if (phoneNum.length != 11) {
                TN.showToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            getMessage(phoneNum)
        }
        findViewById<TextView>(R.id.tv_next_step).setOnClickListener {
            val phoneNum = findViewById<EditText>(R.id.et_phone_num).text.toString().trim()
            val newPassword = findViewById<EditText>(R.id.et_new_password).text.toString().trim()
            val rePassword = findViewById<EditText>(R.id.et_new_password1).text.toString().trim()
            val miCode = findViewById<EditText>(R.id.et_message_code).text.toString().trim()

            // Checks run top to bottom and only the first failing one is reported, e.g. an empty
            // password is reported even when the confirmation also differs.
            when {
                newPassword == "" -> TN.showToast("密码不能为空")
                MyUtil.isPassword(newPassword).not() -> TN.showToast("密码为6-20位字母和数字的组合")
                newPassword != rePassword -> TN.showToast("2次密码输入不一致")
                // The server checks the code in updatePassword.
                miCode.isEmpty() -> TN.showToast("验证码输入错误")
                else -> modifyPassword(phoneNum, miCode, newPassword)
            }
        }
        // Starts hidden; modifyPassword is the only place that shows it.
        findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
        // The phone field has no watcher, so the next-step state depends only on these three
        // fields.
        findViewById<EditText>(R.id.et_new_password).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_new_password1).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_message_code).addTextChangedListener(textWatcher)

    }

    /**
     * Rewritten on every edit of a watched field: true only when all three trimmed values are
     * non-empty.
     */
    private var inputFilled = false

    // Enables the next-step button only when code and both password fields are filled
    private var textWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val miCode = findViewById<EditText>(R.id.et_message_code).text.toString().trim()
            val newPassword = findViewById<EditText>(R.id.et_new_password).text.toString().trim()
            val rePassword = findViewById<EditText>(R.id.et_new_password1).text.toString().trim()
            // Trimming makes whitespace-only input count as empty, so a field holding only spaces
            // keeps the control disabled.
            inputFilled = (miCode.isNotEmpty() && newPassword.isNotEmpty() && rePassword.isNotEmpty())
            // Both enabled and clickable are toggled, and the background switches between login2
            // when filled and login when not.
            if (inputFilled) {
                findViewById<TextView>(R.id.tv_next_step).isEnabled = true
                findViewById<TextView>(R.id.tv_next_step).isClickable = true
                findViewById<TextView>(R.id.tv_next_step).setBackgroundResource(R.drawable.login2)
            } else {
                findViewById<TextView>(R.id.tv_next_step).isEnabled = false
                findViewById<TextView>(R.id.tv_next_step).isClickable = false
                findViewById<TextView>(R.id.tv_next_step).setBackgroundResource(R.drawable.login)
            }

        }
    }

    /**
     * Posts {"phone": phoneNum} as JSON text; on failure the text passed to onFail is shown and
     * the status is ignored.
     */
    private fun getMessage(phoneNum: String) {
        val json = JSONObject()
        json.put("phone", phoneNum)

        netHelper.execute("sendMessage", json.toString(), object : INetCallBack {
            override fun onSuccess(response: String) {
                TN.showToast("验证码发送成功")
            }

            override fun onPreExecute() {

            }

            override fun onFail(fail: String, status: Int) {
                TN.showToast(fail)
            }

            override fun onCancelled() {
                TN.showToast("获取取消")
            }
        })
    }

    /**
     * The body carries code, newPassword and phone, with the phone taken from the field as typed.
     */
    private fun modifyPassword(phoneNum: String, miCode: String, newPassword: String) {
        val json = JSONObject()
        json.put("code", miCode)
        json.put("newPassword", newPassword)
        json.put("phone", phoneNum)
        netHelper.execute("updatePassword", json.toString(), object : INetCallBack {
            override fun onPreExecute() {
                // Every terminal callback below hides the panel again, so it does not stay up
                // after the request ends.
                findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
            }

            override fun onSuccess(response: String) {
                TN.showToast("修改密码成功")
                findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                // Closes the screen only after a successful update.
                finish()
            }

            override fun onFail(fail: String, status: Int) {
                // The fail text and status from the request are dropped here in favour of a fixed
                // message.
                TN.showToast("修改密码失败")
                findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            }

            override fun onCancelled() {
                TN.showToast("取消修改密码")
                findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            }

        })

    }

}
