/*
 * Product record with names, picture, spec and two Float prices starting at 0; productId stays -1
 * until set.
 */
package com.jaltedex.milan.moudle.index.bean

/**
 * 商品实体类
 *
 */
class Goods {
    var prodShortName:String = ""
    var prodFullName:String = ""
    var picPath:String = ""
    var prodSpec:String = ""
    var prodPrice:Float = 0f
    var spcdSpePrice:Float = 0f
    var productId:Int = -1
}
