/*
 * Receives one NetHelper request's start, success, failure with status code, or cancellation.
 */
package com.jaltedex.milan.plugin.net

import org.json.JSONException

interface INetCallBack {
    fun onPreExecute()
    @Throws(JSONException::class)
    fun onSuccess(response: String)
    fun onFail(message: String, status: Int)
    fun onCancelled()
}
