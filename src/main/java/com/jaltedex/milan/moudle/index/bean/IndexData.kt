/*
 * Collects the home page lists: BannerItem entries, IntegralCollect activities, two Goods lists
 * and Special entries.
 */
package com.jaltedex.milan.moudle.index.bean

import java.util.ArrayList

/**
 * 首页数据
 *
 */
class IndexData {
    /**
     * Each list starts empty and the types are non-null, so callers can iterate without null
     * checks.
     */
    var sowingMapList:ArrayList<BannerItem> = ArrayList()
    var activityList:ArrayList<IntegralCollect> = ArrayList()
    var latestProductList:ArrayList<Goods> = ArrayList()
    var fineQualitySpecialList:ArrayList<Special> = ArrayList()
    var memberProductList:ArrayList<Goods> = ArrayList()
}
