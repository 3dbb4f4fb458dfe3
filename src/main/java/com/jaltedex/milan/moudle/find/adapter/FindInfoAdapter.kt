/*
 * Shows a list of products in which position 0 uses a header layout and every later position uses
 * a plain item layout. setData replaces the whole backing list and asks for a full rebind.
 * getItemViewType maps each position to type 0 or 1, onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder calls bindData on whichever holder class it receives. Both
 * holders load the product picture through ImageLoaderUtil.
 */
package com.jaltedex.milan.moudle.find.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.moudle.index.bean.Product
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil

class FindInfoAdapter : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Holds the adapter's own list, so later additions or removals on the caller's list have no
     * effect until setData is called again.
     */
    private val list = ArrayList<Product>()

    fun setData(data: ArrayList<Product>) {
        // Clearing first makes this a replace rather than an append: passing 3 products after 5
        // leaves exactly 3 rows.
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Only position 0 yields type 0, so an empty list creates no header at all.
        return if (viewType == 0) {
            HeadViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.find_item_info_head, parent, false))
        } else {
            MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.find_item_info, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The header is itself list[0], not an extra row, which is why getItemCount is just the
        // list size.
        if (holder is HeadViewHolder) {
            holder.bindData(list[position])
        } else if (holder is MyViewHolder) {
            holder.bindData(list[position])
        }

    }

    // The first item uses the header layout, all others the plain item layout
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            1
        }
    }

    inner class HeadViewHolder(view: View) : ViewHolder(view) {

        val iv_img = view.findViewById<ImageView>(R.id.iv_img)

        val tv_title = view.findViewById<TextView>(R.id.tv_title)

        val tv_desc = view.findViewById<TextView>(R.id.tv_desc)

        val tv_name = view.findViewById<TextView>(R.id.tv_name)

        val tv_distance = view.findViewById<TextView>(R.id.tv_distance)

        val tv_address = view.findViewById<TextView>(R.id.tv_address)

        fun bindData(product: Product) {
            // The header fills only the image and title from the product.
            ImageLoaderUtil.with(itemView).displayImage(product.picPath, iv_img)
            tv_title.text = product.title
        }
    }

    inner class MyViewHolder(view: View) : ViewHolder(view) {

        val iv_img = view.findViewById<ImageView>(R.id.iv_img)

        val tv_info = view.findViewById<TextView>(R.id.tv_info)

        fun bindData(product: Product) {
            ImageLoaderUtil.with(itemView).displayImage(product.picPath, iv_img)
            // An empty desc hides the info line; the else branch must restore VISIBLE because a
            // recycled holder may still be hidden from an earlier product.
            if (product.desc.length == 0) {
                tv_info.visibility = View.GONE
            } else {
                tv_info.visibility = View.VISIBLE
                tv_info.text = product.desc
            }
        }
    }
}
