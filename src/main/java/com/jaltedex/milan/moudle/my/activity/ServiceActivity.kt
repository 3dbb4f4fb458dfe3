/*
 * Shows the terms-of-service text fetched from the agreement endpoint. onCreate sets the title and
 * back button, then calls getData, which posts an empty JSON body under "queryAgreement". The
 * loading panel is shown in onPreExecute and hidden on success, failure or cancellation. On
 * success the title and content from "data" are rendered as HTML.
 */
package com.jaltedex.milan.moudle.my.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseActivity
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import kotlinx.android.synthetic.main.activity_service.*
import org.json.JSONObject

class ServiceActivity :BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service)
        tv_my_title.text = "服务条款"
        ll_my_left.setOnClickListener {
            onBackPressed()
        }
        getData()
    }

    private fun getData() {
        NetHelper().execute("http://app.storefront.example/shop//agreement/", "queryAgreement", "{}",object:INetCallBack{
            override fun onPreExecute() {
                ll_loading.visibility=View.VISIBLE
            }

            override fun onSuccess(response: String) {
                var jsonObject=JSONObject(response)
                var data=jsonObject.getJSONObject("data")
                var serviceTitle=data.getString("agreementTitle")
                var serviceContent=data.getString("agreementContent")
                // Html.fromHtml turns the server's markup into styled text rather than showing raw
                // tags.
                tv_service_title.text=Html.fromHtml(serviceTitle)
                tv_context.text=Html.fromHtml(serviceContent)
                ll_loading.visibility=View.GONE
            }

            override fun onFail(message: String, status: Int) {
                TN.showToast(message)
                // The failure status is passed to MyUtil.isToLogin along with this activity after
                // the message is shown.
                MyUtil.isToLogin(this@ServiceActivity,status)
                ll_loading.visibility=View.GONE
            }

            override fun onCancelled() {
                ll_loading.visibility=View.GONE
            }
        })
    }
}
