/*
 * Shows collect activities as rows with an image, a title and a time range, and opens
 * CollectInfoActivity for the tapped row. addData appends items and refreshes, while clearData
 * empties the list without refreshing. The Context given to the constructor is kept to start the
 * activity.
 */
package com.jaltedex.milan.moudle.index.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.base.App
import com.jaltedex.milan.moudle.index.activity.CollectInfoActivity
import com.jaltedex.milan.moudle.index.bean.IntegralCollect
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil

class IntegralCollectListAdapter(context: Context) : RecyclerView.Adapter<IntegralCollectListAdapter.MyViewHolder>() {

    private val list = ArrayList<IntegralCollect>()

    /**
     * Kept for the lifetime of the adapter and used only by the row click handler.
     */
    private val mContext = context


    fun addData(data: ArrayList<IntegralCollect>) {
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun clearData() {
        list.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.index_item_integral_collect, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position])
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item_view = itemView.findViewById<LinearLayout>(R.id.item_view)
        val iv_img = itemView.findViewById<ImageView>(R.id.iv_img)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_collect_time)
        val tv_state = itemView.findViewById<TextView>(R.id.tv_collect_state)

        init {
            // Reads the item at click time through layoutPosition and passes its spcId under the
            // id extra.
            item_view.setOnClickListener {
                mContext.startActivity(Intent(mContext, CollectInfoActivity::class.java).apply {
                    putExtra("id", list[layoutPosition].spcId)
                })
            }
        }

        fun bindData(collect: IntegralCollect) {
            ImageLoaderUtil.with(itemView).displayImage(collect.picPath, iv_img)
            tv_name.text = collect.title
            // Formats through the application instance rather than the row's context, using the
            // same time-range format resource as the feature header.
            tv_time.text = App.instance.getString(
                R.string.index_format_collect_time, collect.startTime, collect.endTime
            )
            // Always clears the state text, so a recycled row never keeps a state from an earlier
            // item.
            tv_state.text = ""
        }
    }

}
