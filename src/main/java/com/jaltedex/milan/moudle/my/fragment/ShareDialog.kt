/*
 * Shows a share sheet as a title-less dialog with a transparent window background. On view
 * creation it loads an image into iv_code and wires three buttons. Two buttons share a titled web
 * link to WeChat targets through UMeng's ShareAction, and the third passes the link to
 * MyUtil.copyString and confirms with a toast. Share outcomes reach the user as toasts through
 * shareListener, and the UMShareAPI instance is released in onDestroy.
 */
package com.jaltedex.milan.moudle.my.fragment

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class ShareDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Window features must be requested before the dialog's content is set, which is why this
        // runs in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The inflater is nullable in this signature, so a missing one falls back to the
        // superclass view.
        return inflater?.inflate(R.layout.my_dialog_share, container, false)
                ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ImageLoaderUtil.with(this).displayImage("http://app.store.example/shop//down/app.png", getView()!!.findViewById<ImageView>(R.id.iv_code))

        initView()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.tv_wechat).setOnClickListener {
            shareWx(SHARE_MEDIA.WEIXIN)
        }
        view!!.findViewById<TextView>(R.id.tv_wechat_friends).setOnClickListener {
            shareWx(SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        view!!.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            MyUtil.copyString("http://app.store.example/shop//down/index.html")
            TN.showToast(R.string.my_copy_success)
        }
    }

    /**
     * Shared by both share buttons; onStart does nothing, and each of the other three outcomes
     * shows a toast.
     */
    private val shareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onResult(platform: SHARE_MEDIA?) {
            TN.showToast(R.string.my_share_success)
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            TN.showToast(R.string.my_share_cancel)
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            TN.showToast(R.string.my_share_error)
        }
    }

    private fun shareWx(shareMedia: SHARE_MEDIA) {
        val shareAPI = UMShareAPI.get(activity)
        // Both targets depend on the WEIXIN client being installed; without it no share starts and
        // only a toast appears.
        if (shareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {

            val web = UMWeb("http://app.store.example/shop//down/index.html").apply {
                title = "快来下载 “优选生活”"
            }


            ShareAction(activity).setPlatform(shareMedia)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share()

        } else {
            TN.showToast("未安装微信客户端")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UMShareAPI.get(activity).release()
    }
}
