/*
 * Image display contract: a URL or resource id shown plain or circle-cropped, and a URL with
 * rounded corners.
 */
package com.jaltedex.milan.plugin.imageLoader

import android.widget.ImageView

interface ILoader {
    fun displayImage(url: String, imageView: ImageView)
    fun displayImage(resId: Int, imageView: ImageView)
    fun displayCircleImage(url: String, imageView: ImageView)
    fun displayCircleImage(resId: Int, imageView: ImageView)
    fun displayRoundImage(url: String, imageView: ImageView, radius: Int)
}
