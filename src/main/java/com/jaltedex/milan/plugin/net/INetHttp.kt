/*
 * Blocking request calls that NetHelper runs off the main thread, each returning response text.
 */
package com.jaltedex.milan.plugin.net

import java.io.File

interface INetHttp {
    fun httpPost(urlString:String,params:String):String
    fun httpGet(urlString:String,params:String):String
    fun upload(url: String, file: File): String
}
