/*
 * Covers the my tab of the main screen and the screens it opens: login redirects, profile editing,
 * avatar upload, help, terms, sharing, logout, the service agreement and the WeChat entry. myTab
 * switches the main screen to the tab and returns the view of its MyFragment, since the home tab
 * reuses the same ids. open logs in first and returns the started screen. Results flow back by
 * hand through receiveResult, and server state is read through the test server to confirm what was
 * saved.
 */
package com.jaltedex.milan

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.DialogFragment
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.DocumentsContract
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.KeyString
import com.jaltedex.milan.moudle.login.LoginActivity
import com.jaltedex.milan.moudle.my.MyFragment
import com.jaltedex.milan.moudle.my.activity.ServiceActivity
import com.jaltedex.milan.plugin.SharedPreferencesUtil
import com.jaltedex.milan.wxapi.WXEntryActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MyTest : AppTestBase() {

    private val phone = "13800000001"

    /** The main screen on the my tab (the home tab holds views of the same ids). */
    private fun myTab(): Pair<MainActivity, View> {
        val main = startMain()
        main.findViewById<View>(R.id.tv_tab_my).performClick()
        // This takes the first MyFragment among the support fragments. view!! fails if its view
        // was not created.
        return main to main.supportFragmentManager.fragments.first { it is MyFragment }.view!!
    }

    /** Logs in, then taps the my tab entry [id] and starts the screen it asks for. */
    private fun open(id: Int): Activity {
        login()
        val (main, my) = myTab()
        my.findViewById<View>(id).performClick()
        return next(main)
    }

    /**
     * The !! fails the test if nothing was started.
     */
    private fun startedClass(from: Activity) = shadowOf(from).nextStartedActivity.component!!.className

    @Test
    fun loggedOutEntriesOpenLogin() {
        val (main, my) = myTab()
        // While logged out, switching to the tab already starts login once, and each of the three
        // entries below starts it again.
        assertEquals(LoginActivity::class.java.name, startedClass(main))
        for (id in listOf(R.id.ll_user, R.id.ll_purchase_history, R.id.ll_exit_user)) {
            my.findViewById<View>(id).performClick()
            assertEquals(LoginActivity::class.java.name, startedClass(main))
        }
        assertEquals("未登录", my.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun editProfileSavesAndRefreshesMyTab() {
        login()
        val (main, my) = myTab()
        my.findViewById<View>(R.id.ll_user).performClick()
        val info = next(main)
        // The profile is filled in after a request, so the test waits for the name before reading
        // other fields.
        waitUntil { text(info, R.id.et_name) == "张三" }
        assertEquals("1990-05-01", text(info, R.id.tv_data))
        info.findViewById<EditText>(R.id.et_name).setText("张小三")
        tap(info, R.id.tv_sex)
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).listView.performItemClick(null, 1, 1L)
        tap(info, R.id.tv_data)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePicker months are 0-based, so updateDate(2001, 1, 3) is 3 February. It is saved
            // as 2001-2-3, without zero padding.
            updateDate(2001, 1, 3)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        info.findViewById<EditText>(R.id.et_email).setText("zhang@")
        tap(info, R.id.tv_save)
        // A malformed email is refused by a toast before any save happens.
        assertEquals("请输入正确的邮箱", toast())
        info.findViewById<EditText>(R.id.et_email).setText("zhang@example.com")
        tap(info, R.id.tv_save)
        waitUntil { info.isFinishing }
        val user = server.user(phone)
        assertEquals(listOf("张小三", "女", "2001-2-3", "zhang@example.com"),
            listOf("name", "sex", "birth", "email").map { user.get(it).asString })
        // Android hands the result back to the fragment, which reloads the profile
        shadowOf(main).receiveResult(info.intent, shadowOf(info).resultCode, shadowOf(info).resultIntent)
        waitUntil { my.findViewById<TextView>(R.id.tv_name).text.toString() == "张小三" }
    }

    @Test
    fun avatarFromAlbumIsUploadedAndSet() {
        login()
        val (main, my) = myTab()
        // The album hands back the picture at [uri].
        val pick = { uri: Uri ->
            my.findViewById<View>(R.id.iv_head).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_aubam).performClick()
            val intent = shadowOf(main).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_PICK, intent.action)
            shadowOf(main).receiveResult(intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        // Pictures whose file can't be found: nothing is uploaded.
        val downloads = "com.android.providers.downloads.documents"
        // Registering a provider for the downloads authority lets the platform's document check
        // accept the second URI as a document URI.
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
            ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = downloads } })
        for (uri in listOf(Uri.parse("content://media/external/images/media/99"),
                DocumentsContract.buildDocumentUri(downloads, "msf:12"))) {
            // The toast is reset before each pick, so the assertion sees only this pick's toast.
            ShadowToast.reset()
            pick(uri)
            assertEquals("上传头像失败", toast())
        }
        // A real three-byte file in the cache dir gives the upload something to send.
        pick(Uri.fromFile(File(main.cacheDir, "head.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }))
        waitUntil { toast() == "上传头像成功" }
        val url = server.user(phone).get("headSculpture").asString
        // The stored avatar is a URL on the test server's upload path, and the same value is kept
        // in Constants.user.
        assertTrue(url.startsWith("http://app.example/upload/"))
        assertEquals(url, Constants.user.headSculpture)
        // The screen is rebuilt before the upload's replies: they are dropped, the avatar is kept.
        synchronized(server) {
            pick(Uri.fromFile(File(main.cacheDir, "head.jpg")))
            recreate(main)
        }
        // The second upload's name ends in img2.jpg, and Constants.user picks it up even though
        // the screen was rebuilt.
        waitUntil { Constants.user.headSculpture.endsWith("img2.jpg") }
    }

    @Test
    fun helpCentreListsEntries() {
        val help = open(R.id.ll_help_center)
        waitUntil { texts(help).contains("如何注册会员？") }
        val list = help.findViewById<ExpandableListView>(R.id.exp_list_view)
        // The list has three groups. Tapping group 0 expands it, which shows its child text.
        assertEquals(3, list.expandableListAdapter.groupCount)
        list.performItemClick(list.getChildAt(0), 0, 0L)
        waitUntil { texts(help).contains("在登录页点击注册，填写手机号和验证码即可注册。") }
    }

    @Test
    fun termsOpenThreeWebPages() {
        val terms = open(R.id.ll_terms_of_service)
        val pages = listOf(R.id.v_yszc to "隐私政策", R.id.v_zcxy to "用户注册协议", R.id.v_hydjfa to "便利超市会员等级方案")
        for ((id, title) in pages) {
            tap(terms, id)
            // Each tapped entry starts a page whose title matches that entry.
            assertEquals(title, text(next(terms), R.id.tv_title))
        }
    }

    @Test
    fun shareScreenAndDialogButtons() {
        val share = open(R.id.ll_share_app)
        waitUntil { text(share, R.id.tv_share_title) == "邀请好友注册" }
        tap(share, R.id.bt_share)
        idle()
        val dialog = (share.fragmentManager.findFragmentByTag("share_app") as DialogFragment).view!!
        dialog.findViewById<View>(R.id.tv_wechat).performClick()
        // With no WeChat package installed, the share is refused by a toast. Installing
        // com.tencent.mm lets the next share go through.
        assertEquals("未安装微信客户端", toast())
        shadowOf(share.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        dialog.findViewById<View>(R.id.tv_wechat_friends).performClick()
        assertEquals("分享成功", toast())
        dialog.findViewById<View>(R.id.tv_copy).performClick()
        assertEquals("复制成功", toast())
        val clipboard = share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the app download link on the clipboard as its first item.
        assertEquals("http://app.store.example/shop//down/index.html", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun logOutClearsLocallyAndOnServer() {
        login()
        val (main, my) = myTab()
        my.findViewById<View>(R.id.ll_exit_user).performClick()
        idle()
        // The logout confirmation is a DialogFragment tagged loginOutDialog, and its positive
        // button confirms.
        val dialog = main.fragmentManager.findFragmentByTag("loginOutDialog") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The token is cleared both in memory and in preferences.
        assertEquals("", Constants.token)
        assertEquals("", SharedPreferencesUtil.getString(KeyString.TOKEN))
        assertEquals("未登录", my.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(LoginActivity::class.java.name, startedClass(main))
        // The server-side logout finishes after the local one, so the test waits until the server
        // no longer holds a token for the phone.
        waitUntil { server.tokenFor(phone) == null }
    }

    @Test
    fun serviceScreenShowsAgreement() {
        val screen = start(ServiceActivity::class.java)
        waitUntil { text(screen, R.id.tv_service_title) == "会员服务协议" }
        assertTrue(text(screen, R.id.tv_context).startsWith("欢迎使用会员服务"))
    }

    @Test
    fun weChatEntryStarts() {
        // The WeChat entry screen stays open after it starts.
        assertFalse(start(WXEntryActivity::class.java).isFinishing)
    }
}
