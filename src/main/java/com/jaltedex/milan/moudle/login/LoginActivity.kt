/*
 * Login screen that posts the typed username and password to the "login" endpoint through
 * NetHelper. On success it stores the returned user and token in Constants, saves the token with
 * SharedPreferencesUtil, posts a MessageEvent on the default EventBus and closes. The login button
 * is switched on and off by a TextWatcher on the password field. doLogin disables it again while a
 * request runs, and the fail and cancel callbacks turn it back on. Two links open the register and
 * forgot-password screens.
 */
package com.jaltedex.milan.moudle.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jaltedex.milan.R
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.KeyString
import com.jaltedex.milan.base.activity.BaseToolbarActivity
import com.jaltedex.milan.base.bean.MessageEvent
import com.jaltedex.milan.base.bean.User
import com.jaltedex.milan.moudle.register.ForgetPasswordActivity
import com.jaltedex.milan.moudle.register.RegisterActivity
import com.jaltedex.milan.plugin.SharedPreferencesUtil
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper

import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 *登陆activity
 */
class LoginActivity:BaseToolbarActivity() {

    private val netHelper=NetHelper()

    /**
     * Only passwordFilled decides whether the login button is enabled; it is true while the
     * password field holds any text.
     */
    private var passwordFilled=false            //是否输入密码
    private var accountFilled=false            //是否输入账号

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The button starts disabled with the inactive background, which matches passwordFilled
        // being false before any text is typed.
        tv_login.isClickable=false
        tv_login.isEnabled=false
        tv_login.setBackgroundResource(R.drawable.login)

        initView()
    }

    //初始化界面
    private fun initView(){
        //设置标题
        tv_title.text="登录"

        //新用户注册
        tv_new_user.setOnClickListener {
            val intent= Intent(this, RegisterActivity::class.java)
            startActivity(intent)
        }

        //忘记密码
        forget_password.setOnClickListener {
            val intent= Intent(this, ForgetPasswordActivity::class.java)
            startActivity(intent)
        }

        //密码输入部分逻辑
        et_password.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // This runs after every edit. Typing "a" sets passwordFilled to true, enables the
            // button and switches to the login2 background. Deleting back to empty restores the
            // login background and disables the button.
            override fun afterTextChanged(s: Editable?) {
                if(s.toString().isNotEmpty()){
                    passwordFilled=true
                }else{
                    passwordFilled=false
                }

                if(passwordFilled){
                    tv_login.isEnabled=true
                    tv_login.isClickable=true
                    tv_login.setBackgroundResource(R.drawable.login2)
                }else{
                    tv_login.isEnabled=false
                    tv_login.isClickable=false
                    tv_login.setBackgroundResource(R.drawable.login)
                }
            }

        })

        //登陆
        tv_login.setOnClickListener {
            // The username is not checked here, so an empty account is still sent, because only
            // the password gates the button.
            val username=et_username.text.toString()
            val password=et_password.text.toString()
            doLogin(username,password)
        }

        //设置头像
        ImageLoaderUtil.with(this).displayCircleImage(R.drawable.start_activity,head_image_view)
        // The loading overlay stays hidden until the request's onPreExecute shows it.
        ll_loading.visibility=View.GONE

    }

    //进行登陆
    private fun doLogin(userName:String,password:String){
        // The button is disabled before the request so repeated taps do not send duplicate logins.
        // onFail and onCancelled enable it again; onSuccess finishes the activity instead.
        tv_login.isEnabled=false
        tv_login.isClickable=false
        // The request body is a JSON string with exactly two keys, user_name and password.
        val params= JSONObject()
        params.put("user_name",userName)
        params.put("password",password)
        netHelper.execute("login", params.toString(), object : INetCallBack {
            override fun onFail(message: String, status: Int) {
                // Every failure shows the same wrong-credentials toast, whatever message or status
                // the callback receives.
                TN.showToast("用户名或密码错误")
                ll_loading.visibility=View.GONE
                tv_login.isEnabled=true
                tv_login.isClickable=true
            }

            override fun onCancelled() {
                TN.showToast("登录取消")
                ll_loading.visibility=View.GONE
                tv_login.isEnabled=true
                tv_login.isClickable=true
            }

            override fun onSuccess(response: String) {
                TN.showToast("登陆成功")
                ll_loading.visibility=View.GONE
                val gson=Gson()
                // The response is expected to look like {"data":{"token":"...","user":{...}}}. The
                // token and the user object are both read from that inner data object.
                val dataElement=JsonParser().parse(response).asJsonObject.get("data").asJsonObject
                val token=dataElement.get("token").asString
                val user=gson.fromJson(dataElement.getAsJsonObject("user"),User::class.java)
                Constants.user=user
                // The token is written under KeyString.TOKEN and also kept in Constants.token for
                // code that reads it directly.
                SharedPreferencesUtil.putString(KeyString.TOKEN,token)
                Constants.token=token
                // The event is posted before finish() so subscribers learn of the new login while
                // this screen closes.
                EventBus.getDefault().post(MessageEvent())
                finish()
            }

            override fun onPreExecute() {
                ll_loading.visibility=View.VISIBLE
            }
        })
    }
}
