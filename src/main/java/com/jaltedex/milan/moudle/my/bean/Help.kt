/*
 * Holds a title and description text pair, both empty by default.
 */
package com.jaltedex.milan.moudle.my.bean

class Help {
    /**
     * 标题
     */
    var title: String = ""

    /**
     *内容
     */
    var description: String = ""
}
