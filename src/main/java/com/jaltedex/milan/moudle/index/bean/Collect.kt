/*
 * Holds currentCount for an activityId, with isFinished and isExchanged kept as strings, not
 * booleans.
 */
package com.jaltedex.milan.moudle.index.bean

/**
 * 积分领取实体类
 *
 */
class Collect {
    var id:String = ""
    var activityId:String = ""
    var currentCount:Int = 0
    var isFinished:String = ""
    var isExchanged:String = ""
}
