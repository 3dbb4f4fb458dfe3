/*
 * Preference key names for the saved login token and the first-launch flag.
 */
package com.jaltedex.milan.base

object KeyString {
    const val TOKEN = "token"
    const val IS_FIRST_LAUNCH = "is_first_launch"
}
