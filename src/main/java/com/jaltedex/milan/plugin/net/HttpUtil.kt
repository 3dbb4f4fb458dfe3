/*
 * Sends blocking requests over HttpURLConnection and returns the response body as text. A
 * completed non-200 reply becomes a small JSON string with success false. httpGet builds its query
 * string through getRequestData, and httpPost sends a JSON text body. Both read the reply through
 * dealResponseResult and log it before returning.
 */
package com.jaltedex.milan.plugin.net

import com.jaltedex.milan.plugin.LogUtil

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object HttpUtil {

    /**
     * Connection and read failures are thrown to the caller here, unlike httpPost. Only a
     * completed non-200 reply becomes the errorCode JSON.
     */
    @Throws(IOException::class)
    fun httpGet(urlString: String, params: Map<String, String>): String {
        var httpCallBack: String
        // With an empty map the query part is empty, so the URL ends with a bare "?".
        val requestUrlStr = "$urlString?" + getRequestData(params, "UTF-8").toString()
        val url = URL(requestUrlStr)
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 20 * 1000
        connection.requestMethod = "GET"
        connection.setRequestProperty(
            "Content-Type",
            "application/x-www-form-urlencoded"
        ) //设置发送的消息类型
        // Reading responseCode sends the request and waits for the reply.
        if (connection.responseCode == HttpURLConnection.HTTP_OK) { //连接成功
            val inputStream = connection.inputStream //得到返回值
            httpCallBack = dealResponseResult(inputStream) //处理返回的流
        }else{
            // A 404 reply, for example, yields {"success":false,"message":"errorCode_404"}, and
            // its error body is not read.
            httpCallBack = "{\"success\":false,\"message\":\"errorCode_${connection.responseCode}\"}"
        }
        connection.disconnect()
        LogUtil.i(HttpUtil::class.java,"Result:"+httpCallBack)
        return httpCallBack
    }

    fun httpPost(urlString: String, params: String): String {
        var httpCallback: String
        try {
            // Content-Length below uses this byte count, not the string length, so a multi-byte
            // UTF-8 character counts as several bytes.
            val data = params.toByteArray(charset("utf-8"))
            val url = URL(urlString)
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 20 * 1000
            connection.doInput = true
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.useCaches = false
            connection.setRequestProperty(
                "Content-Type",
                "application/json"
            ) //设置发送的消息类型
            connection.setRequestProperty("Content-Length", data.size.toString())
            connection.setRequestProperty("Charset", "utf-8")
            val outputStream = connection.outputStream
            outputStream.write(data)
            outputStream.flush()
            if (connection.responseCode == HttpURLConnection.HTTP_OK) { //连接成功
                val inputStream = connection.inputStream //得到返回值
                httpCallback = dealResponseResult(inputStream) //处理返回的流
            } else {
                httpCallback = "{\"success\":false,\"message\":\"errorCode_${connection.responseCode}\"}"
            }
            connection.disconnect()
            LogUtil.i(HttpUtil::class.java,"请求结果:"+httpCallback)
        } catch (e: IOException) {
            e.printStackTrace()
            httpCallback = "{\"success\":false,\"message\":\"httpPost():IOException\"}"
        }
        return httpCallback
    }

    /**
     * 组装GET请求参数
     */
    @Throws(UnsupportedEncodingException::class)
    private fun getRequestData(
        params: Map<String, String>,
        encode: String
    ): StringBuffer {
        val stringBuffer = StringBuffer()
        // This guard keeps deleteCharAt from running on an empty buffer, where it would throw.
        if (!params.isEmpty()) {
            // Only values are URL-encoded, and keys are appended as given. For {a="x y", b="1"}
            // the loop builds "a=x+y&b=1&", and the trailing "&" is then removed.
            for ((key, value) in params) {
                stringBuffer.append(key)
                    .append("=")
                    .append(URLEncoder.encode(value, encode))
                    .append("&")
            }
            stringBuffer.deleteCharAt(stringBuffer.length - 1)
        }
        return stringBuffer
    }

    /**
     * 处理返回结果
     */
    @Throws(IOException::class)
    private fun dealResponseResult(inputStream: InputStream): String {
        var resultData = ""
        val byteArrayOutputStream = ByteArrayOutputStream()
        val data = ByteArray(1024)
        var len = 0
        // Copies the stream in 1024-byte chunks until read returns -1, writing only the len bytes
        // actually read each time.
        while (inputStream.read(data).also { len = it } != -1) {
            byteArrayOutputStream.write(data, 0, len)
        }
        // Decodes the collected bytes with the platform default charset.
        resultData = byteArrayOutputStream.toString()
        return resultData
    }
}
