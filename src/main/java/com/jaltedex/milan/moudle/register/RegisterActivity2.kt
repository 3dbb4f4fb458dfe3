/*
 * Second step of registration. Phone number, verification code and password arrive as intent
 * extras, and the user adds name, sex, birth date and email on this screen. On submit, the fields
 * are checked and the email is validated with a regex. The collected values are then posted as
 * JSON through NetHelper's "register" call. The loading panel stays visible while the request
 * runs, and on success a RegisterEvent is broadcast on the default EventBus before the screen
 * closes.
 */
package com.jaltedex.milan.moudle.register

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.jaltedex.milan.R
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.activity.BaseToolbarActivity
import com.jaltedex.milan.base.bean.RegisterEvent
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper

import java.util.Calendar
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_register2.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class RegisterActivity2 : BaseToolbarActivity() {
    //输入
    private var emailFilled: Boolean = false
    /**
     * Set from the launching intent in initView and forwarded to register through toString().
     */
    private var phone_num: String? = null
    private var message_code: String? = null
    private var pass_word: String? = null
    /**
     * These hold the date exactly as DatePickerDialog reports it, so month is zero-based (March is
     * 2).
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    //请求
    private val netHelper = NetHelper()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register2)
        initView()
    }

    //实例化Dialog
    private fun showSexDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setTitle("请选择性别")
        val sexItems = arrayOf<CharSequence>("男", "女")
        // Item 0 is preselected in the dialog, but tv_sex only changes when the user taps an item;
        // both buttons just dismiss the dialog.
        var checkedNum = 0
        builder.setSingleChoiceItems(sexItems, checkedNum) { _, which ->
            checkedNum = which
            tv_sex.text = sexItems[checkedNum]
        }
        builder.setPositiveButton("确定") { _, _ ->
        }
        builder.setNegativeButton("取消") { _, _ ->
        }
        builder.show()
    }

    /**
     * 判断是否是邮箱
     */
    fun isEmail(string: String?): Boolean {
        if (string == null) return false
        val regEx1 = "^[a-z0-9A-Z]([-.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
        val p = Pattern.compile(regEx1)
        val m = p.matcher(string)
        return m.matches()
    }

    private fun initView() {
        // The extras must be read before the phone field is filled from phone_num.
        phone_num = intent.getStringExtra("PHONE_NUM")
        message_code = intent.getStringExtra("MESSAGE_CODE")
        pass_word = intent.getStringExtra("PASS_WORD")
        et_phone_num?.setText(phone_num)

        tv_title.text = "注册"
        //选择出生日期
        et_data.setOnClickListener {
            /* 生日*/
            val c = Calendar.getInstance()

            //弹出日期选择Dialog
            DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                this.year = year
                month = monthOfYear
                day = dayOfMonth
                // The month is shifted for display only, with no zero padding; choosing 5 January
                // 2000 gives monthOfYear 0 and the text "2000-1-5".
                val months = month + 1
                //显示所选日期
                et_data.text = "$year-$months-$day"

            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
        }
        //选择性别
        tv_sex.setOnClickListener {
            showSexDialog()
        }

        //提交
        tv_save.setOnClickListener {
            //姓名
            val name = et_name.text.toString().trim()
            //生日
            val birth = et_data.text.toString().trim()
            //邮箱
            val email = et_email.text.toString().trim()
            //性别
            val sex = tv_sex.text.toString().trim()

            //判断所输入的内容为空时的处理
            when {
                name.isEmpty() -> TN.showToast("请输入姓名")
                sex.isEmpty() -> TN.showToast("请输入性别")
                birth.isEmpty() -> TN.showToast("请输入日期")
                email.isEmpty() -> TN.showToast("请输入邮箱")
                else -> register(
                    phone_num.toString(),
                    message_code.toString(),
                    pass_word.toString(),
                    pass_word.toString(),
                    name,
                    birth,
                    email,
                    sex
                )
            }
        }

        // The panel starts hidden and is shown again only by the request's onPreExecute.
        ll_loading.visibility = View.GONE

        //监听邮箱是否有输入
        et_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //若有输入
                emailFilled = s.toString().isNotEmpty()

                // The submit button's enabled, clickable and background state follow whether the
                // email field holds any text.
                if (emailFilled) {
                    //变按钮为可以点击
                    tv_save.isEnabled = true
                    tv_save.isClickable = true
                    tv_save.setBackgroundResource(R.drawable.login2)
                } else {
                    //变按钮为不能点击
                    tv_save.isEnabled = false
                    tv_save.isClickable = false
                    tv_save.setBackgroundResource(R.drawable.login)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }

    /*注册用户*/
    private fun register(
        phone: String,
        code: String,
        password: String,
        confirmPassword: String,
        name: String,
        birth: String,
        email: String,
        sex: String
    ) {
        //邮箱检测
        val emailValid = isEmail(et_email.text.toString())

        if (!emailValid) {
            Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_LONG).show()
            return
        }

        //传递数据
        val params = JSONObject()
        // These keys and their values make up the request body that NetHelper sends as a JSON
        // string.
        params.put("phone", phone)
        params.put("code", code)
        params.put("password", password)
        params.put("confirmPassword", confirmPassword)
        params.put("name", name)
        params.put("birth", birth)
        params.put("email", email)
        params.put("sex", sex)
        params.put("deviceToken", Constants.deviceToken)
        val referrerPhone = intent.getStringExtra("YQR_TEL")
        // The referrer's phone is added only when the extra is non-empty.
        if (referrerPhone.length > 0) {
            params.put("referralsUserPhone", referrerPhone)
        }
        val json = params.toString()

        netHelper.execute("register", json, object : INetCallBack {
            override fun onPreExecute() {
                // Every outcome callback below hides this panel again.
                ll_loading.visibility = View.VISIBLE
            }

            override fun onSuccess(response: String) {
                TN.showToast("注册成功")
                ll_loading.visibility = View.GONE

                // The event is posted before onBackPressed, so subscribers hear of the success as
                // this screen closes.
                EventBus.getDefault().post(RegisterEvent(true))

                onBackPressed()
            }

            override fun onFail(message: String, status: Int) {
                // The failure message and status are not shown; the user sees only a generic
                // toast.
                TN.showToast("注册失败")
                ll_loading.visibility = View.GONE
            }

            override fun onCancelled() {
                TN.showToast("取消注册")
                ll_loading.visibility = View.GONE
            }
        })
    }
}
