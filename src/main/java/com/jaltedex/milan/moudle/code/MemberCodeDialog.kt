/*
 * Shows the member card of the signed-in user in a dialog, with a toggle for paying with credit
 * and shortcuts to two payment apps. Once the view exists, a logged-out user is sent to login.
 * Otherwise initView wires the clicks, getData loads the profile into the shared Constants.user,
 * and initData copies that profile onto the views. Any MessageEvent on the default EventBus
 * reloads the profile. The credit toggle's checked state is set from the server's reply.
 */
package com.jaltedex.milan.moudle.code

import android.app.DialogFragment
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jaltedex.milan.R
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.bean.MessageEvent
import com.jaltedex.milan.base.bean.User
import com.jaltedex.milan.moudle.login.LoginActivity
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper

import kotlinx.android.synthetic.main.code_dialog_member.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 会员码Dialog
 */
class MemberCodeDialog : DialogFragment() {

    /**
     * The title feature is requested here, before the content view is returned. The argument-less
     * ColorDrawable is transparent and replaces the default window background.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog!!.window
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable())
        return inflater?.inflate(R.layout.code_dialog_member, container, false) ?: super.onCreateView(inflater, container, savedInstanceState)!!
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //判断是否登录
        if (MyUtil.isLoginOut()) {
            startActivity(Intent(activity, LoginActivity::class.java))
            // Dismissed once the dialog is set up: dismissing here drops the dialog that
            // onActivityCreated still fills.
            view!!.post { dismiss() }
            // Returning here skips initView, getData and the EventBus registration.
            return
        }
        initView()
        getData()
        // Registration follows the first load, so events only trigger reloads from this point
        // until onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * Both rows start hidden. initData reveals the credit row only when the user has used credit.
     */
    private fun initView() {
        //加载中
        ll_loading.visibility = View.GONE
        //是否使用积分
        ll_use_credit.visibility = View.GONE
        // The click requests the opposite of the current state: checked sends 0 and unchecked
        // sends 1. The button is updated only when the server answers.
        ll_use_credit.setOnClickListener {
            if(rb_use_credit.isChecked) {
                isUseCredit(0)
            } else {
                isUseCredit(1)
            }
        }
        //微信
        tv_wechat.setOnClickListener {
            startWeChat()
        }
        //支付宝
        tv_alipay.setOnClickListener {
            startAlipay()
        }
    }

    /**
     * 是否使用积分
     * @param isUse 1使用; 0 不使用
     */
    private fun isUseCredit(isUse: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("token", Constants.token)
        jsonObject.put("isDeduction", isUse)
        // The value comes from whatever Constants.user holds, as last loaded by getData or from
        // earlier.
        jsonObject.put("creditDedutionValue", Constants.user.creditDedutionValue)
        NetHelper().execute("updateDeductionStatus", jsonObject.toString(), object :INetCallBack{
            override fun onPreExecute() {
                ll_loading.visibility = View.VISIBLE
            }

            override fun onSuccess(response: String) {
                // The dialog may have been closed while the request ran.
                if (view == null) return
                // The reply is read as data.isDeduction. A value of 1 checks the button, and any
                // other value, e.g. 0, unchecks it.
                val jsonData = JsonParser().parse(response)
                val data = jsonData.asJsonObject.get("data")
                val isDeduction = data.asJsonObject.get("isDeduction").asInt
                rb_use_credit.isChecked = isDeduction == 1
                ll_loading.visibility = View.GONE
            }

            override fun onFail(message: String, status: Int) {
                if (view == null) return
                TN.showToast(message)
                MyUtil.isToLogin(activity!!, status)
                ll_loading.visibility = View.GONE
                // A failed toggle closes the whole dialog, while a failed profile load leaves it
                // open.
                dismiss()
            }

            override fun onCancelled() {
                ll_loading.visibility = View.GONE
            }
        })
    }

    /**
     * 跳转支付宝
     */
    private fun startAlipay() {
        // Any exception raised while looking up or launching the app is caught and reported as the
        // app not being installed.
        try {
            val packageManager = activity!!.packageManager
            val intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            TN.showToast("未安装支付宝")
        }

    }

    /**
     * 跳转微信
     */
    private fun startWeChat() {
        try {
            val packageManager = activity!!.packageManager
            val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
            startActivity(intent)
        }catch (e: Exception) {
            e.printStackTrace()
            TN.showToast("未安装微信")
        }


    }

    /**
     * 请求数据
     * 获取用户信息
     */
    private fun getData() {
        // With no token, no request is sent. The user is prompted to log in, and the views still
        // show the cached Constants.user.
        if (Constants.token.isEmpty()) {
            TN.showToast(R.string.base_login_out)
            MyUtil.isToLogin(activity!!, 2023)
            initData()
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("token", Constants.token)
        NetHelper().execute("getMyInfo", jsonObject.toString(), object : INetCallBack {
            override fun onPreExecute() {
                ll_loading.visibility = View.VISIBLE
            }

            override fun onSuccess(response: String) {
                // The dialog may have been closed while the request ran.
                if (view == null) return
                val jsonData = JsonParser().parse(response)
                val data = jsonData.asJsonObject.get("data")
                val user = data.asJsonObject.get("user")
                // This replaces the shared profile, so later reads of Constants.user anywhere see
                // the new data.
                Constants.user = Gson().fromJson(user, User::class.java)
                initData()
                ll_loading.visibility = View.GONE
                // Only 0 unchecks here, and any other value checks. isUseCredit, by contrast,
                // checks only on 1.
                if (Constants.user.isDeduction == 0) {
                    rb_use_credit.isChecked = false
                } else {
                    rb_use_credit.isChecked = true
                }
            }

            override fun onFail(message: String, status: Int) {
                if (view == null) return
                TN.showToast(message)
                MyUtil.isToLogin(activity!!, status)
                ll_loading.visibility = View.GONE
            }

            override fun onCancelled() {
                ll_loading.visibility = View.GONE
            }
        })
    }

    /**
     * Reads Constants.user only and makes no request.
     */
    private fun initData() {
        val user = Constants.user
        ImageLoaderUtil.with(this).displayCircleImage(user.headSculpture, iv_head)
        tv_name.text = user.name
        tv_credit.text = user.credit.toString()
        tv_num.text = user.consumeCount.toString()
        // Grades 1, 2 and 3 pick badges a, b and c. Any other grade leaves iv_level unchanged.
        when (user.gradeId) {
            1 -> ImageLoaderUtil.with(this).displayImage(R.drawable.base_ic_level_a, iv_level)
            2 -> ImageLoaderUtil.with(this).displayImage(R.drawable.base_ic_level_b, iv_level)
            3 -> ImageLoaderUtil.with(this).displayImage(R.drawable.base_ic_level_c, iv_level)
        }
        tv_code_no.text = getString(R.string.code_format_member_no,user.number)
        ImageLoaderUtil.with(this).displayImage(user.code,iv_code)
        // For example, usedCredit 0 keeps the row hidden as set in initView. A value such as 50
        // shows it with the formatted credit and deduction value.
        if (user.usedCredit != 0) {
            ll_use_credit.visibility = View.VISIBLE
            tv_use_credit.text = getString(R.string.base_format_integral, user.usedCredit)
            tv_use_rmb.text = getString(R.string.code_format_use_rmb,user.creditDedutionValue)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The event's contents are ignored, and every MessageEvent triggers a full reload through
     * getData.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        getData()
    }
}
