/*
 * Process-wide mutable state: the login token, the current user, the device token and the current
 * and previous coordinates.
 */
package com.jaltedex.milan.base

import com.jaltedex.milan.base.bean.User

object Constants {
    var token = ""
    var user = User()
    var deviceToken = ""
    var latitude = 0.0
    var longitude = 0.0
    var latitudeOld = 0.0
    var longitudeOld = 0.0
}
