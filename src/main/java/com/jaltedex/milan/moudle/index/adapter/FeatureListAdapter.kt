/*
 * Shows a paged list of features as cards with an image, a title and start and end times, and
 * opens a detail web page when a card is tapped. addData appends and refreshes, while clearData
 * only empties the list, so callers clear and then add to reload.
 */
package com.jaltedex.milan.moudle.index.adapter

import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.moudle.index.activity.WebActivity
import com.jaltedex.milan.moudle.index.bean.Product
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil

class FeatureListAdapter : RecyclerView.Adapter<FeatureListAdapter.MyViewHolder>() {

    private val list = ArrayList<Product>()


    fun addData(data: ArrayList<Product>) {
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Does not notify the view, so the emptied list shows only after the next addData or another
     * refresh.
     */
    fun clearData() {
        list.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.index_item_feature, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position])
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item_view = itemView.findViewById<CardView>(R.id.item_view)
        val iv_img = itemView.findViewById<ImageView>(R.id.iv_img)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_start_time = itemView.findViewById<TextView>(R.id.tv_start_time)
        val tv_end_time = itemView.findViewById<TextView>(R.id.tv_end_time)

        /**
         * The listener is set once per holder and reads list[layoutPosition] when tapped, so it
         * follows whichever product the recycled holder currently shows.
         */
        init {
            item_view.setOnClickListener {
                itemView.context.startActivity(
                    Intent(itemView.context, WebActivity::class.java).apply {
                        putExtra(
                            "key_title",
                            itemView.context.getString(R.string.index_title_feature_info)
                        )
                        // The page address ends with the tapped product's id, and the title passed
                        // along is the fixed feature-info string.
                        putExtra(
                            "key_url",
                            "http://app.shop.example/app//hyxxWs/getSpecialInfoById.do?id=" + list[layoutPosition].id
                        )
                    })
            }
        }

        /**
         * Copies the product's text fields straight into the views with no formatting.
         */
        fun bindData(product: Product) {
            ImageLoaderUtil.with(itemView).displayImage(product.picPath, iv_img)
            tv_name.text = product.title
            tv_start_time.text = product.startTime
            tv_end_time.text = product.endTime
        }
    }

}
