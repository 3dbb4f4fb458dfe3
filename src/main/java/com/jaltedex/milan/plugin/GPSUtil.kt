/*
 * One stateless coordinate conversion. It shifts the point by fixed offsets, moves it to polar
 * form with small sine and cosine corrections, and converts it back.
 */
package com.jaltedex.milan.plugin

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object GPSUtil {
    private const val X_PI = Math.PI * 3000.0 / 180.0

    /**
     * 百度坐标(BD-09)转火星坐标(GCJ-02)，返回 [lat, lon]
     */
    fun bd09_To_Gcj02(lat: Double, lon: Double): DoubleArray {
        val x = lon - 0.0065
        val y = lat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) - 0.000003 * cos(x * X_PI)
        // z·sin(theta) is the y (latitude) part, so latitude comes first in the array.
        return doubleArrayOf(z * sin(theta), z * cos(theta))
    }
}
