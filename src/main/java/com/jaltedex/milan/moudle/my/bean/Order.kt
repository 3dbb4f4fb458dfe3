package com.jaltedex.milan.moudle.my.bean

import java.util.ArrayList

/**
 * 购物订单(订单)
 */
class Order {
    /**
     * 订单编号
     */
    var consumeNumber: String = ""

    /**
     * 订单类型，type=0 且 isAdd=1 时显示积分标记
     */
    var type = -1

    /**
     * isAdd=1 表示有积分
     */
    var isAdd = -1

    /**
     * 订单包含的商品数量
     */
    var productSumCount = 0

    /**
     * 实付金额，订单付了多少钱（按这个显示支付显示）
     */
    var payInfo = 0.0

    /**
     * 活动赠送的积分数
     */
    var activityCreditCount = 0

    /**
     * 下单时间
     */
    var createTime: String = ""

    /**
     * 订单中的商品
     */
    var productInfoList = ArrayList<Goods>()
}
