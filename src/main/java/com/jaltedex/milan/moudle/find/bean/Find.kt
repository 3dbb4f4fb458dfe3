/*
 * Plain data holder for one listed entry: picture path, descriptions, names, distance and a
 * promotion id that starts at -1.
 */
package com.jaltedex.milan.moudle.find.bean

class Find {

    val pic_path: String = ""
    val spc_pro_des: String = ""
    var promotion_id = -1
    var spc_name: String = ""
    var distance: String = ""
    var sh_short_name: String = ""
    var sh_full_name : String = ""
}
