/*
 * Implements INetHttp with OkHttp and answers every failure with a JSON string holding success
 * false, a message and a status, so NetHelper parses failures like replies. Posts share one client
 * with a 20-second connect timeout. upload builds its own client with 60-second connect and write
 * timeouts.
 */
package com.jaltedex.milan.plugin.net

import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class OkHttpImpl : INetHttp {

    private val client = OkHttpClient.Builder()
        .connectTimeout(20,TimeUnit.SECONDS)
        .build()

    private val typeJson = MediaType.parse("application/json; charset=utf-8")

    override fun httpPost(urlString: String, params: String): String {
        try {
            var body = RequestBody.create(typeJson,params)
            var request = Request.Builder()
                .url(urlString)
                .post(body)
                .build()
            var response = client.newCall(request).execute()
            // Only 200 counts as success. Other codes close the response and put the HTTP code in
            // status, so a 500 reply gives status 500.
            return if (response.code() == 200){
                response.body()!!.string()
            }else{
                response.close()
                "{\"success\":false,\"message\":\"请求失败\",\"status\":${response.code()}}"
            }
        }catch (e:IOException){
            e.printStackTrace()
            // Timeouts and refused connections get their own messages, and every other IOException
            // gets a generic one, all with status -1.
            return if (e is SocketTimeoutException){
                "{\"success\":false,\"message\":\"网络超时\",\"status\":-1}"
            }else if (e is ConnectException){
                "{\"success\":false,\"message\":\"连接异常，请检查网络\",\"status\":-1}"
            }else{
                "{\"success\":false,\"message\":\"httpPost():IOException\",\"status\":-1}"
            }
        }
    }

    override fun httpGet(urlString: String, params: String): String {
        return "{\"success\":false,\"message\":\"GET请求--未实现\",\"status\":-1}"
    }

    override fun upload(url: String, file: File): String {
        try {
            val fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
            // The file is sent as a multipart form part named image with file name image.jpg,
            // whatever the real file is called.
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", "image.jpg", fileBody)
                .build()
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
            var uploadClient = OkHttpClient.Builder().connectTimeout(60,TimeUnit.SECONDS)
                    .writeTimeout(60,TimeUnit.SECONDS)
                    .build()

            val response = uploadClient.newCall(request).execute()
            // The body is returned whatever the status code, and a missing body becomes "".
            return response.body()?.string()?:""
        }catch (e:Exception){
            e.printStackTrace()
            // The message names the exception class, for example upload():SocketTimeoutException.
            return "{\"success\":false,\"message\":\"upload():${e.javaClass.simpleName}\",\"status\":-1}"
        }
    }
}
