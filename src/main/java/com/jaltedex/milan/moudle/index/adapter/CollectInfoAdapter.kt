/*
 * Shows a run of numbered collect markers, with the leading ones drawn as selected. setTrueNum
 * rebuilds the whole flag list and refreshes the view. Each bound row takes its icon and text
 * color from its flag, and its label number from its position plus one.
 */
package com.jaltedex.milan.moudle.index.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView

import com.jaltedex.milan.R

class CollectInfoAdapter : RecyclerView.Adapter<CollectInfoAdapter.MyViewHolder>() {

    private var list = ArrayList<Boolean>()


    /**
     * Builds count entries, of which the first num minus one are true. For num 3 and count 5 the
     * list is true, true, false, false, false, and a count below 1 gives an empty list.
     */
    fun setTrueNum(num: Int, count: Int) {
        list = ArrayList()
        for (i in 1..count) {
            list.add(i < num)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.index_item_collect_info, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position])
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_img = view.findViewById<ImageView>(R.id.iv_img)
        val tv_name = view.findViewById<TextView>(R.id.tv_name)

        fun bindData(isCollect: Boolean) {
            if (isCollect) {
                tv_name.setTextColor(Color.BLACK)
                iv_img.setImageResource(R.drawable.index_ic_collect_sel)
            } else {
                tv_name.setTextColor(itemView.context.resources.getColor(R.color.base_font_title_black))
                iv_img.setImageResource(R.drawable.index_ic_collect_nor)
            }
            // Uses layoutPosition plus one, so the first row is numbered 1.
            tv_name.text = itemView.context.getString(
                R.string.index_format_collect_add_num, layoutPosition + 1
            )
        }
    }
}
