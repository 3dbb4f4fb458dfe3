/*
 * Lists the items of a feature: the first item is shown as a header with its title and time range,
 * and every later item as an image with an optional description. setData copies the given items
 * into the adapter's own list and refreshes. getItemViewType picks the layout by position, and
 * onBindViewHolder binds according to the holder's class.
 */
package com.jaltedex.milan.moudle.index.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.moudle.index.bean.Product
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil

class FeatureInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val list = ArrayList<Product>()


    /**
     * Replaces the contents rather than the list object, so later changes to the caller's list
     * don't reach the adapter.
     */
    fun setData(data: ArrayList<Product>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return HeadViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.index_item_feature_info_head, parent, false)
            )
        }
        return MyViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.index_item_feature_info, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeadViewHolder) {
            holder.bindData(list[position])
        } else if (holder is MyViewHolder) {
            holder.bindData(list[position])
        }
    }

    /**
     * Position 0 gets type 0, the header layout, and any other position gets type 1. The header is
     * the first product itself, so that product is not repeated as a regular row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                0
            }
            else -> {
                1
            }
        }
    }

    inner class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_img = view.findViewById<ImageView>(R.id.iv_img)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val tv_time = view.findViewById<TextView>(R.id.tv_time)

        fun bindData(product: Product) {
            ImageLoaderUtil.with(itemView).displayImage(product.picPath, iv_img)
            tv_title.text = product.title
            tv_time.text = itemView.context.getString(
                R.string.index_format_collect_time, product.startTime, product.endTime
            )
        }
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_img = view.findViewById<ImageView>(R.id.iv_img)
        val tv_info = view.findViewById<TextView>(R.id.tv_info)

        fun bindData(product: Product) {
            ImageLoaderUtil.with(itemView).displayImage(product.picPath, iv_img)
            // An empty description hides the text view. The else branch makes it visible again
            // because a recycled view may have been hidden for an earlier item.
            if (product.desc.isEmpty()) {
                tv_info.visibility = View.GONE
            } else {
                tv_info.visibility = View.VISIBLE
                tv_info.text = product.desc
            }
        }
    }
}
