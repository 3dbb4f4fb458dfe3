/*
 * Drives the first registration screen, which collects a phone number, an SMS code, the password
 * twice and an optional referrer phone, then hands them to RegisterActivity2 as intent extras. The
 * get-code button posts the trimmed phone number as JSON to the "getMessage" request through
 * NetHelper. Only a successful reply starts MyTimer, which locks that button for a 60-second
 * countdown. The next-step view is enabled only while the second password field is non-empty, and
 * its click runs the checks in a fixed order, toasting the first one that fails. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, and a successful RegisterEvent
 * closes it.
 */
package com.jaltedex.milan.moudle.register

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseToolbarActivity
import com.jaltedex.milan.base.bean.RegisterEvent
import com.jaltedex.milan.moudle.index.activity.WebActivity
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class RegisterActivity : BaseToolbarActivity() {
    /**
     * Recomputed on every edit of the second password field; it decides both the enabled state and
     * the background of tv_next_step.
     */
    private var password2Filled = false
    /**
     * Nullable because it can only be looked up after setContentView in onCreate; MyTimer reads it
     * on every tick.
     */
    private var bt_get_message: Button? = null
    /**
     * One timer per activity, so calling start() again restarts the countdown from 60 seconds
     * rather than running a second one.
     */
    private val myTimer = MyTimer()

    private val netHelper = NetHelper()

    /**
     * EventBus calls this for each RegisterEvent posted while the activity is registered; events
     * whose isSuccess is false are ignored and the form stays open.
     */
    @Subscribe
    fun registerSuccess(event: RegisterEvent) {
        if (event.isSuccess) {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so the countdown does not keep writing to the button of a destroyed
        // screen.
        myTimer.cancel()
        EventBus.getDefault().unregister(this@RegisterActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this@RegisterActivity)
        setContentView(R.layout.activity_register)

        // Must come after setContentView, otherwise the lookup finds no view and the button never
        // gets its listener.
        bt_get_message = findViewById(R.id.bt_get_message)

        //初始化控件
        initView()
    }

    private fun initView() {
        // Both links open WebActivity the same way, passing the page title and address under the
        // extras key_title and key_url.
        findViewById<TextView>(R.id.tv_yszc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val webIntent = Intent(this@RegisterActivity, WebActivity::class.java)
                webIntent.putExtra("key_title", "隐私政策")
                webIntent.putExtra("key_url", "http://app.store.example/shop//statics/html/shop3.jsp")
                startActivity(webIntent)
            }
        })
        findViewById<TextView>(R.id.tv_zcxy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val webIntent = Intent(this@RegisterActivity, WebActivity::class.java)
                webIntent.putExtra("key_title", "用户注册协议")
                webIntent.putExtra("key_url", "http://app.store.example/shop//statics/html/shop2.jsp")
                startActivity(webIntent)
            }
        })
        findViewById<TextView>(R.id.tv_title).setText("注册")

        bt_get_message?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The number is sent after trimming only, with no length check here, so an empty
                // or short number still triggers a request.
                var inputPhonenum: String = findViewById<EditText>(R.id.et_phone_num)?.text.toString()
                inputPhonenum = inputPhonenum.trim()
                getMessage(inputPhonenum)
            }
        })

        //若密码不为空，则显示
        findViewById<EditText>(R.id.et_password2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only emptiness matters: one character enables the next step and clearing the
                // field disables it again; the first password field is not consulted.
                val s1 = s.toString()
                if (s1.length > 0) {
                    password2Filled = true
                } else {
                    password2Filled = false
                }
                //根据password2Filled来确认按钮是否可用
                if (password2Filled) {
                    findViewById<TextView>(R.id.tv_next_step).isEnabled = true
                    findViewById<TextView>(R.id.tv_next_step).isClickable = true
                    findViewById<TextView>(R.id.tv_next_step).setBackgroundResource(R.drawable.login2)
                } else {
                    findViewById<TextView>(R.id.tv_next_step).isEnabled = false
                    findViewById<TextView>(R.id.tv_next_step).isClickable = false
                    findViewById<TextView>(R.id.tv_next_step).setBackgroundResource(R.drawable.login)
                }

            }
        })
        //跳转下一页
        findViewById<TextView>(R.id.tv_next_step)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@RegisterActivity, RegisterActivity2::class.java)
                var inputPhonenum: String = findViewById<EditText>(R.id.et_phone_num)?.text.toString()
                inputPhonenum = inputPhonenum.trim()
                val inputMessageCode: String = findViewById<EditText>(R.id.et_message_code)?.text.toString().trim()
                var inputPassword1: String = findViewById<EditText>(R.id.et_password)?.text.toString()
                inputPassword1 = inputPassword1.trim()
                var inputPassword2: String = findViewById<EditText>(R.id.et_password2)?.text.toString()
                inputPassword2 = inputPassword2.trim()
                var inputReferrerPhone: String = findViewById<EditText>(R.id.et_yaoqingtel)?.text.toString()
                inputReferrerPhone = inputReferrerPhone.trim()
                // The trimmed number must be exactly 11 characters; trim keeps inner spaces, so
                // "138 0000 0000" is 13 characters and is rejected.
                if (inputPhonenum.length != 11 || inputPhonenum.equals("")) {
                    TN.showToast("请输入正确的手机号码")
                } else {
                    // The server checks the code when step 2 registers.
                    if (inputMessageCode.isEmpty()) {
                        TN.showToast("验证码输入错误")
                    } else {
                        // This tests the untrimmed length, so a field of only spaces passes here;
                        // the trimmed value is judged later by MyUtil.isPassword.
                        if (findViewById<EditText>(R.id.et_password)?.length() == 0) {
                            TN.showToast("请输入密码")
                        } else {
                            if (findViewById<EditText>(R.id.et_password2)?.length() == 0) {
                                TN.showToast("请确认密码")
                            } else {
                                // Compares trimmed values, so "abc123 " and "abc123" count as
                                // equal.
                                if (!inputPassword1.equals(inputPassword2)) {
                                    TN.showToast("两次密码不一致")
                                } else {
                                    if (!findViewById<CheckBox>(R.id.checkBox).isChecked) {
                                        TN.showToast("请阅读并同意服务协议")
                                    } else {
                                        // The format rule lives in MyUtil.isPassword; only the
                                        // first password is tested, since the second already
                                        // equals it.
                                        if (!MyUtil.isPassword(inputPassword1)) {
                                            TN.showToast("密码为6-20位字母和数字组合")
                                        } else {
                                            // The referrer is optional: an empty field skips its
                                            // length check, and the extras then carry an empty
                                            // YQR_TEL.
                                            if (inputReferrerPhone.length > 0) {
                                                if (inputReferrerPhone.length != 11) {
                                                    TN.showToast("请输入正确的邀请人的手机号")
                                                } else {
                                                    intent.putExtra("PHONE_NUM", inputPhonenum)
                                                    intent.putExtra("MESSAGE_CODE", inputMessageCode)
                                                    intent.putExtra("PASS_WORD", inputPassword1)
                                                    intent.putExtra("YQR_TEL", inputReferrerPhone)
                                                    startActivity(intent)
                                                }
                                            } else {
                                                // Same four extras as the referrer branch, so
                                                // RegisterActivity2 always receives YQR_TEL,
                                                // possibly empty.
                                                intent.putExtra("PHONE_NUM", inputPhonenum)
                                                intent.putExtra("MESSAGE_CODE", inputMessageCode)
                                                intent.putExtra("PASS_WORD", inputPassword1)
                                                intent.putExtra("YQR_TEL", inputReferrerPhone)
                                                startActivity(intent)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        })
    }


    /**
     * Builds a one-field JSON body, e.g. "13800000000" becomes {"phone":"13800000000"}.
     */
    private fun getMessage(phonenum: String) {
        val json = JSONObject()
        json.put("phone", phonenum)
        val netParam = json.toString()
        netHelper.execute("getMessage", netParam, object : INetCallBack {
            override fun onSuccess(response: String) {
                TN.showToast("验证码发送成功")
                Log.i("info", "code sent")
                // The countdown starts only here, so a failed or cancelled request leaves the
                // button clickable for another try.
                myTimer.start()
            }

            override fun onPreExecute() {
            }

            override fun onFail(message: String, status: Int) {
                // Shows the message from the failure callback as it arrives; the status code is
                // not used.
                TN.showToast(message)
            }

            override fun onCancelled() {
                TN.showToast("获取取消")
            }
        })
    }

    /**
     * Runs for 60000 ms with a tick every 1000 ms; it is an inner class so it can reach
     * bt_get_message.
     */
    inner class MyTimer : CountDownTimer(60000, 1000) {
        //运行onTick方法
        override fun onTick(millisUntilFinished: Long) {
            bt_get_message?.setClickable(false)
            // Integer division floors the remaining time, e.g. 59400 ms left shows "59s".
            bt_get_message?.setText((millisUntilFinished / 1000).toString() + "s")
        }

        override fun onFinish() {
            // Makes the button clickable again once the countdown ends and changes its text to the
            // prompt for requesting a new code.
            bt_get_message?.setClickable(true)
            bt_get_message?.setText("重新获取验证码")
        }
    }
}
