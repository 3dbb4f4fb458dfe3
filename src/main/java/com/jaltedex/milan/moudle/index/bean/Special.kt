/*
 * Holds a picPath and a title, with an Int id that starts at -1.
 */
package com.jaltedex.milan.moudle.index.bean

/**
 * 专题实体类
 *
 */
class Special {
    var picPath:String = ""
    var title:String = ""
    var id:Int = -1
}
