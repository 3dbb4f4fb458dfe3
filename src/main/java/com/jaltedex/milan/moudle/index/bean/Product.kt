/*
 * Has an Int id that defaults to -1, plus picture, title, start and end time and desc strings.
 */
package com.jaltedex.milan.moudle.index.bean

/**
 * 商品实体类
 *
 */
class Product {
    var id:Int = -1
    var picPath:String = ""
    var title:String = ""
    var startTime:String = ""
    var endTime:String = ""
    var desc:String = ""
}
