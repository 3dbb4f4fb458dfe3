/*
 * Shows one points-collection activity, identified by the "id" intent extra, and lets the user
 * redeem it through a QR code. onCreate calls initView first, because it creates mHelper, which
 * the empty-token path of getUserInfo uses at once. It then starts two requests: "getMyInfo"
 * refreshes Constants.user, and "getActivityDetail" fills the header, progress grid and exchange
 * button in initData. The QR code reads Constants.user only when the button is tapped. Dismissing
 * the QR dialog or receiving any MessageEvent calls getData again, so the screen is rebuilt from
 * fresh server data.
 */
package com.jaltedex.milan.moudle.index.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jaltedex.milan.R
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.activity.BaseToolbarActivity
import com.jaltedex.milan.base.bean.MessageEvent
import com.jaltedex.milan.base.bean.User
import com.jaltedex.milan.moudle.index.adapter.CollectInfoAdapter
import com.jaltedex.milan.moudle.index.bean.Collect
import com.jaltedex.milan.moudle.index.bean.CodeBean
import com.jaltedex.milan.moudle.index.bean.IntegralCollect
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import com.jaltedex.milan.plugin.vary.LoadViewHelper
import com.jaltedex.milan.plugin.view.CustomGridLayoutManager

import kotlinx.android.synthetic.main.index_activity_collect_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CollectInfoActivity : BaseToolbarActivity() {

    private val mAdapter = CollectInfoAdapter()

    /**
     * Holds -1 until onCreate reads the intent. getData treats -1 as missing and makes no request.
     */
    private var mId = -1

    private lateinit var mHelper: LoadViewHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.index_activity_collect_info)
        mId = intent.getIntExtra("id", -1)
        initView()

        getUserInfo()
        getData()

        // Registration happens after the first load starts. Any event that arrives later triggers
        // a reload, and onDestroy removes the registration.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Does not look at the event's contents, so every MessageEvent posted to the default bus
     * reloads the activity details.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        getData()
    }

    private fun initView() {
        tv_title.text = getString(R.string.index_title_collect_info)
        // Uses five columns, so the adapter's items are laid out five per row.
        rv_list.layoutManager = CustomGridLayoutManager(this, 5)
        rv_list.adapter = mAdapter
        rv_list.isNestedScrollingEnabled = false
        ll_loading.visibility = View.GONE
        mHelper = LoadViewHelper(scroll_view)
    }

    /**
     * Each call starts a new request. Success restores the content view and rebuilds it through
     * initData. Failure shows the message, passes the status to MyUtil.isToLogin, and replaces the
     * content with an error view whose click retries this method.
     */
    fun getData() {
        if (mId == -1) {
            TN.showToast("参数错误，无法获取")
            return
        }
        val json = JSONObject()
        json.put("activityId", mId)
        json.put("token", Constants.token)

        NetHelper().execute("getActivityDetail", json.toString(), object : INetCallBack {
            override fun onPreExecute() {
                ll_loading.visibility = View.VISIBLE
            }

            override fun onSuccess(response: String) {
                mHelper.restore()
                initData(response)
                ll_loading.visibility = View.GONE
            }

            override fun onFail(message: String, status: Int) {
                TN.showToast(message)
                MyUtil.isToLogin(this@CollectInfoActivity, status)
                ll_loading.visibility = View.GONE
                mHelper.showError(View.OnClickListener { getData() })
            }

            override fun onCancelled() {
                ll_loading.visibility = View.GONE
            }

        })
    }

    /**
     * Expects the response to hold a "data" object with an "activity" member and, optionally, an
     * "activityRecord" member. Each member is converted to a bean with Gson.
     */
    fun initData(response: String) {
        val jsonParser = JsonParser()
        val tree = jsonParser.parse(response)
        val data = tree.asJsonObject.get("data")

        val dataJson = data.asJsonObject
        val gson = Gson()
        val collect = gson.fromJson(dataJson.get("activity").toString(), IntegralCollect::class.java)
        ImageLoaderUtil.with(this).displayRoundImage(collect.picPath, iv_img, 30)
        tv_name.text = collect.title
        // Keeps only the text before the first space of each time, so a value carrying a time of
        // day shows just its date part. A value with no space is kept whole.
        val sTime = collect.startTime.split(" ")[0]
        val eTime = collect.endTime.split(" ")[0]
        tv_time.text = getString(R.string.index_format_collect_time, sTime, eTime)
        tv_desc.text = collect.description

        // 活动是否参与要根据这个Json解析，也就是根据这个进度进行加载
        // A reload starts from the button as the layout defines it, with no exchange.
        bt_exchange.setOnClickListener(null)
        bt_exchange.setBackgroundResource(R.color.base_grey)
        // With no record, the button stays reset, tapping the explanation text opens nothing, and
        // progress shows as 0.
        if (dataJson.has("activityRecord")) {
            val record = gson.fromJson(dataJson.get("activityRecord").toString(), Collect::class.java)
            // This link to the activity's product page is set up only when a record exists. It
            // opens WebActivity with the text's own label as the title and the URL built from
            // collect.id and collect.spcId.
            tv_hd_sm.setOnClickListener {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("key_title", tv_hd_sm.text.toString())
                intent.putExtra("key_url", "http://app.store.example/store//hyxxWs/getSetPointActivityProductById.do?id=${collect.id}&spcId=${collect.spcId}")
                startActivity(intent)
            }
            // The flag is compared as the string "1". Any other value leaves the button as reset
            // above.
            if (record.isFinished == "1") {
                bt_exchange.isClickable = true
                bt_exchange.setTextColor(Color.WHITE)
                bt_exchange.setBackgroundResource(R.drawable.base_bg_button_usable)
                bt_exchange.setOnClickListener {
                    val qrImg = ImageView(this)
                    val codeBean = CodeBean()
                    val content = CodeBean.Content()
                    content.hyNumber = Constants.user.number
                    content.activityNeedCount = collect.count.toString()
                    content.activityCode = collect.spccode
                    content.activityUserCount = record.currentCount.toString()

                    // The content object is serialized to a JSON string and stored as
                    // codeBean.text. The bean is then serialized again on the next line, so the QR
                    // payload holds the content as an escaped string inside outer JSON.
                    codeBean.text = gson.toJson(content)

                    val s = gson.toJson(codeBean)
                    // Half the screen width, for example 540 px on a 1080 px screen. The bitmap is
                    // encoded at 400 px and FIT_XY stretches it to that square.
                    val width = resources.displayMetrics.widthPixels / 2
                    qrImg.minimumWidth = width
                    qrImg.maxWidth = width
                    qrImg.minimumHeight = width
                    qrImg.maxHeight = width
                    qrImg.scaleType = ImageView.ScaleType.FIT_XY
                    qrImg.setImageBitmap(QRCodeEncoder.syncEncodeQRCode(s, 400))

                    val dialog = Dialog(this)
                    dialog.setContentView(qrImg)
                    dialog.show()
                    // Dismissing the dialog reloads the details, so progress and the button state
                    // reflect any redemption made while the code was shown.
                    dialog.setOnDismissListener { getData() }

                }
            }
            // For example, currentCount 2 and count 5 pass (3, 5) to the adapter, while the
            // progress text shows 2 and 5.
            mAdapter.setTrueNum(record.currentCount + 1, collect.count)
            tv_title_progress.text = getString(R.string.index_format_collect_progress, record.currentCount, collect.count)

        } else {
            mAdapter.setTrueNum(0, collect.count)
            tv_title_progress.text = getString(R.string.index_format_collect_progress, 0, collect.count)
        }

    }


    /**
     * 用于二维码
     */
    private fun getUserInfo() {
        // With no token, the method shows a logout toast, calls the login check with a fixed
        // status and shows the error view, then skips the request. getData still runs afterwards
        // from onCreate.
        if (Constants.token.length == 0) {
            TN.showToast(R.string.base_login_out)
            MyUtil.isToLogin(this, 2023)
            ll_loading.visibility = View.GONE
            mHelper.showError(View.OnClickListener {
                getData()
            })
            return
        }
        val json = JSONObject()
        val token = Constants.token
        json.put("token", token)

        NetHelper().execute("getMyInfo", json.toString(), object : INetCallBack {
            override fun onPreExecute() {
                ll_loading.visibility = View.VISIBLE
            }

            override fun onSuccess(response: String) {
                val jsonParser = JsonParser()
                val tree = jsonParser.parse(response)
                val jsonElement = tree.asJsonObject.get("data")
                val user = jsonElement.asJsonObject.get("user")
                // Replaces the shared user that the QR code later reads its member number from.
                Constants.user = Gson().fromJson(user, User::class.java)
            }

            // Unlike getData, a failure here only shows the message. It neither redirects to login
            // nor changes the loading or error views.
            override fun onFail(message: String, status: Int) {
                TN.showToast(message)
            }

            override fun onCancelled() {
            }

        })
    }


}
