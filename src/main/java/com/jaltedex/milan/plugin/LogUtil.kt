/*
 * Thin wrappers over android.util.Log that tag each message with the given class's simple name.
 */
package com.jaltedex.milan.plugin

import android.util.Log

object LogUtil {
    fun i(clazz: Class<*>, msg: String) {
        Log.i(clazz.simpleName, msg)
    }

    fun d(clazz: Class<*>, msg: String) {
        Log.d(clazz.simpleName, msg)
    }
}
