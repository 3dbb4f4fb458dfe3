/*
 * Each with() overload takes a Glide RequestManager for a support fragment, a platform fragment,
 * an activity or a view. It wraps the manager in a private GlideLoader and hands it back as
 * ILoader, so callers never touch Glide. Every display call starts a new request on that manager,
 * applies a transform if one is asked for, and loads the result into the ImageView.
 */
package com.jaltedex.milan.plugin.imageLoader

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Loads images with Glide, tied to the lifecycle of what it is given.
 */
object ImageLoaderUtil {
    fun with(fragment: Fragment): ILoader = GlideLoader(Glide.with(fragment))

    /**
     * This overload takes the platform android.app.Fragment; the one above takes the support
     * library Fragment.
     */
    fun with(fragment: android.app.Fragment): ILoader = GlideLoader(Glide.with(fragment))

    fun with(activity: Activity): ILoader = GlideLoader(Glide.with(activity))

    fun with(view: View): ILoader = GlideLoader(Glide.with(view))

    /**
     * Holds only the manager, so one loader can serve any number of views, each call being its own
     * request.
     */
    private class GlideLoader(private val manager: RequestManager) : ILoader {
        override fun displayImage(url: String, imageView: ImageView) {
            manager.load(url).into(imageView)
        }

        override fun displayImage(resId: Int, imageView: ImageView) {
            manager.load(resId).into(imageView)
        }

        override fun displayCircleImage(url: String, imageView: ImageView) {
            // circleCropTransform crops the image to a circle that fits its smaller side.
            manager.load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
        }

        override fun displayCircleImage(resId: Int, imageView: ImageView) {
            manager.load(resId).apply(RequestOptions.circleCropTransform()).into(imageView)
        }

        override fun displayRoundImage(url: String, imageView: ImageView, radius: Int) {
            // RoundedCorners takes its radius in pixels, and only URL loads have this rounded
            // variant.
            manager.load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(radius))).into(imageView)
        }
    }
}
