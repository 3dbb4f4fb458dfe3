/*
 * Activity record with text, picture, times kept as strings and a count; spcId starts at -1 and
 * every string starts empty.
 */
package com.jaltedex.milan.moudle.index.bean

/**
 * 积分活动实体类
 *
 */
class IntegralCollect {
    var description:String = ""
    var picPath:String = ""
    var id:String = ""
    var startTime:String = ""
    var endTime:String = ""
    var title:String = ""
    var count:Int = 0
    var spcId:Int = -1
    var spccode:String = ""
}
