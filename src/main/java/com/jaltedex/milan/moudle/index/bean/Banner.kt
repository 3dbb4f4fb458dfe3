/*
 * Holds a url and a picPath string, both empty until assigned.
 */
package com.jaltedex.milan.moudle.index.bean

/**
 * 轮播图数据
 *
 */
class Banner {
    var url:String = ""
    var picPath:String = ""
}
