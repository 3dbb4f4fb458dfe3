/*
 * Pairs an Int imgResId, which is -1 until set, with a name.
 */
package com.jaltedex.milan.moudle.index.bean

/**
 * 首页标题
 *
 */
class IndexTitle {
    var imgResId:Int = -1
    var name:String = ""
}
