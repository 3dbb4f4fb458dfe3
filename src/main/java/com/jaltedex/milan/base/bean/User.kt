/*
 * Mutable user record holding credit figures and profile fields, with every value set to a default
 * when the object is built.
 */
package com.jaltedex.milan.base.bean

import com.jaltedex.milan.R
import com.jaltedex.milan.base.App

class User() {
    var isDeduction:Int = 0//是否采用积分抵扣
    var consumeCount:Int = 0//消费金额
    var usedCredit:Int = 0//已用积分
    var credit:Int = 0//剩余积分
    var creditDedutionValue:Int = 0//抵扣金额

    var phone = ""
    /**
     * Reads App.instance, so the app must be set up before any User is created; the !! throws if
     * the string comes back null.
     */
    var name = App.instance.getString(R.string.base_login_out)!!
    var sex = ""
    var headSculpture = ""
    var email = ""
    var gradeId = -1
    var gradeName = ""
    var number = ""
    var code:String = ""
    var birth = ""

}
