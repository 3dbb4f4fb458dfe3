/*
 * Shows share text loaded from the server and a button that opens a share dialog. initView sets
 * the title and the button listener, then calls getData, which posts an empty JSON body under
 * "queryShare" to the agreement endpoint. The loading panel appears in onPreExecute and is hidden
 * on success, failure or cancellation. On success the title and content from "data" are rendered
 * as HTML.
 */
package com.jaltedex.milan.moudle.my.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseToolbarActivity
import com.jaltedex.milan.moudle.my.fragment.ShareDialog
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import kotlinx.android.synthetic.main.my_activity_share.*
import org.json.JSONObject

class ShareActivity : BaseToolbarActivity() {

    /**
     * One dialog instance is created with the activity and reused for every tap of the share
     * button.
     */
    private val shareDialog = ShareDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_activity_share)
        initView()
    }

    private fun initView() {
        tv_title.text = getString(R.string.my_title_share)

        bt_share.setOnClickListener {
            // The dialog is shown through the platform fragmentManager under the tag "share_app".
            shareDialog.show(fragmentManager, "share_app")
        }

        getData()
    }

    private fun getData() {
        NetHelper().execute("http://app.storefront.example/shop//agreement/", "queryShare", "{}",object:INetCallBack{
            override fun onPreExecute() {
                ll_loading.visibility=View.VISIBLE
            }

            override fun onSuccess(response: String) {
                var jsonObject=JSONObject(response)
                var data=jsonObject.getJSONObject("data")
                var shareTitle=data.getString("shareTitle")
                // The content is read from the key spelled "shanreContent", so this string must
                // match the response field exactly or getString throws.
                var shareContent=data.getString("shanreContent")
                tv_share_title.text=Html.fromHtml(shareTitle)
                tv_context.text=Html.fromHtml(shareContent)
                ll_loading.visibility=View.GONE
            }

            override fun onFail(message: String, status: Int) {
                TN.showToast(message)
                // The failure status is handed to MyUtil.isToLogin with this activity, just as in
                // the agreement screen.
                MyUtil.isToLogin(this@ShareActivity,status)
                ll_loading.visibility=View.GONE
            }

            override fun onCancelled() {
                ll_loading.visibility=View.GONE
            }
        })
    }
}
