package com.jaltedex.milan.moudle.my.bean

/**
 * 购物订单(订单)-商品列表
 */
class Goods {
    /**
     *商品图
     */
    var picPath:String = ""

    /**
     * 商品简称
     */
    var prodShortName: String = ""

    /**
     * 单品规格（例如箱装等）
     */
     var prodSpec: String = ""

    /**
     * 下单的单品数量
     */
    var prodCount = 0
}
