/*
 * Holds app-wide helpers for password format checks, network state, Gson list parsing, a
 * status-driven jump to login, refresh-layout completion and clipboard copying.
 */
package com.jaltedex.milan.plugin

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaltedex.milan.base.App
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.moudle.login.LoginActivity

object MyUtil {

    /**
     * 验证密码明文密码是否是6-20位数字和字母组合
     *
     * @return false 非法
     */
    fun isPassword(password: String): Boolean =
            password.matches("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,20}\$".toRegex())


    /**
     * Returns false when there is no active network, or when the active network is not both
     * available and connected.
     */
    fun isConnectedNet(): Boolean {
        val connectivityManager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager.activeNetworkInfo
        return info != null && info.isAvailable && info.isConnected
    }


    /**
     * Parses in two steps: first the JSON array into JsonObject elements, then each element into
     * clazz. An empty string or a failure yields an empty list, or keeps only the elements
     * converted before the failure.
     */
    fun <T> jsonToArrayList(json: String, clazz: Class<T>): ArrayList<T> {

        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        val list = ArrayList<T>()
        try {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<JsonObject>
            // available to Gson at runtime.
            val mapType = object : TypeToken<ArrayList<JsonObject>>() {}.type
            val jsonObjects = Gson().fromJson<ArrayList<JsonObject>>(json, mapType)

            jsonObjects.forEach {
                list.add(Gson().fromJson(it, clazz))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }


    /**
     * True only when both the token and the stored phone are empty.
     */
    fun isLoginOut() = Constants.token.isEmpty() && Constants.user.phone.isEmpty()

    /**
     * Only status 2023 acts: it clears the token and starts LoginActivity when context is a
     * Context. Other statuses and non-Context arguments do nothing.
     */
    fun isToLogin(context: Any, status: Int) {
        when (status) {
            2023 -> {
                Constants.token = ""
                when (context) {
                    is AppCompatActivity -> context.startActivity(Intent(context, LoginActivity::class.java))
                    is Context -> context.startActivity(Intent(context, LoginActivity::class.java))
                    is FragmentActivity -> context.startActivity(Intent(context, LoginActivity::class.java))

                }
            }
        }
    }

    /**
     * Any state other than refreshing is ended as a load-more.
     */
    fun finishRefreshOrLoadMore(refreshLayout: SmartRefreshLayout) {
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    fun copyString(content: String) {
        val clipboard = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Creates a new text clip to put on the clipboard
        val clip = ClipData.newPlainText("Label", content)
        // Set the clipboard's primary clip.
        clipboard.primaryClip = clip
    }
}
