/*
 * Runs each network call in its own AsyncTask. The background step builds the address as url +
 * actionName + ".do" and calls OkHttpImpl. The main-thread step parses the reply as a JSON object
 * and reports the outcome to the INetCallBack. mTask holds the running task and is cleared when
 * the task finishes or is cancelled.
 */
package com.jaltedex.milan.plugin.net

import android.annotation.SuppressLint
import android.os.AsyncTask

import com.google.gson.JsonParser
import com.jaltedex.milan.plugin.LogUtil

import java.io.File

class NetHelper {

    private var callBack: INetCallBack? = null

    private val netHttp: INetHttp

    private var mTask: AsyncTask<Void, Void, String>? = null

    init {
        this.netHttp = OkHttpImpl()
    }

    fun execute(actionName: String, params: String, callBack: INetCallBack) {
        // This must be set before NetTask is constructed, because the task captures the current
        // value.
        this.callBack = callBack
        //1--AsyncTask不能复用，所以每次都初始化
        mTask = NetTask("http://app.example/app//hyxxWs/", actionName, params, "POST")
            .execute()
    }

    fun execute(url: String, actionName: String, params: String, callBack: INetCallBack) {
        this.callBack = callBack
        //1--AsyncTask不能复用，所以每次都初始化
        mTask = NetTask(url, actionName, params, "POST")
            .execute()
    }

    fun upload(actionName: String, filePath: String, callBack: INetCallBack) {
        this.callBack = callBack
        // The file path travels in the params slot, and doInBackground turns it into a File.
        mTask = NetTask("http://app.example/app//hyxxWs/", actionName, filePath, "UPLOAD")
            .execute()
    }

    @SuppressLint("StaticFieldLeak")
    private inner class NetTask(
        private val url: String,
        private val actionName: String,
        private val params: String,
        private val requestMethod: String
    ) : AsyncTask<Void, Void, String>() {

        // This request's own callback: a later execute on the same helper must not take its result.
        private val callBack = this@NetHelper.callBack

        override fun onPreExecute() {
            super.onPreExecute()
            callBack?.onPreExecute()
        }

        override fun doInBackground(vararg voids: Void): String? {
            val buffer = StringBuffer(url)
            buffer.append(actionName)
            buffer.append(".do")
            LogUtil.i(NetHelper::class.java, "发送 $requestMethod 请求：$buffer 参数： $params")
            // Every execute and upload call passes "POST" or "UPLOAD", so the else branch is
            // reached only by other values.
            return when (requestMethod) {
                "POST", "post", "Post" -> {
                    netHttp.httpPost(buffer.toString(), params)
                }
                "UPLOAD" ->{
                    netHttp.upload(buffer.toString(), File(params))
                }
                else -> {
                    netHttp.httpGet(buffer.toString(), params)
                }
            }
        }

        override fun onPostExecute(response: String?) {
            LogUtil.i(HttpUtil::class.java,"请求结果:"+response)
            // An empty body, such as the "" that upload returns when a response has none, is
            // reported as a failure with status -1.
            if (response.isNullOrEmpty()) {
                callBack?.onFail("response is null", -1)
            } else {
                var response = response
                try {
                    when (requestMethod) {
                        "UPLOAD" ->{
                            if (response.startsWith("\"")){
                                response = response.removeRange(0,1).toString()
                            }
                            if (response.endsWith("\"")){
                                response = response.removeRange(response.length - 1,response.length).toString()
                            }
                            response = response.replace("\\\"","\"")
                        }
                    }
                    val element = JsonParser().parse(response)
                    // A reply that is not a JSON object throws here and ends in the generic
                    // failure below.
                    val jsonObject = element.asJsonObject
                    if (jsonObject.has("success")) {
                        val success = jsonObject.get("success").asBoolean
                        if (success) {
                            callBack?.onSuccess(response!!)
                        } else {
                            // A failure reply must carry both message and status. If either is
                            // missing, the get call yields null, the conversion throws, and the
                            // catch reports the generic failure instead.
                            val message = jsonObject.get("message").asString
                            val status = jsonObject.get("status").asInt
                            callBack?.onFail(message, status)
                        }
                    } else {
                        callBack?.onFail("未找到success字段", -1)
                    }
                } catch (e: Exception) {
                    // This also catches exceptions thrown by the callback's onSuccess, so a
                    // throwing onSuccess is followed by onFail.
                    e.printStackTrace()
                    callBack?.onFail("数据结果异常", -1)
                }
            }
            mTask = null
        }

        override fun onCancelled() {
            callBack?.onCancelled()
            mTask = null
        }
    }

}
