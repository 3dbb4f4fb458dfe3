/*
 * Lists Find entries in one layout, and tapping an entry opens WebActivity with a title and a URL
 * built from that entry's promotion_id. addData appends to the list and triggers a full rebind.
 * clearData only empties the list and sends no change notice, so the view updates at the next
 * notifyDataSetChanged.
 */
package com.jaltedex.milan.moudle.find.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.moudle.find.bean.Find
import com.jaltedex.milan.moudle.index.activity.WebActivity
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil

class FindRvAdapter : RecyclerView.Adapter<FindRvAdapter.MyViewHolder>() {

    val list = ArrayList<Find>()

    /**
     * Appends rather than replaces: two calls with 10 entries each give 20 rows.
     */
    fun addData(data: ArrayList<Find>) {
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun clearData() {
        list.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.find_item, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position])
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val iv_img = view.findViewById<ImageView>(R.id.iv_img)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val tv_desc = view.findViewById<TextView>(R.id.tv_desc)
        val tv_name = view.findViewById<TextView>(R.id.tv_name)
        val tv_distance = view.findViewById<TextView>(R.id.tv_distance)

        /**
         * The listener is attached once per holder, not on each bind, so it looks up the entry
         * only when a click happens.
         */
        init {
            // Opens the detail page of the clicked item in the web view
            view.findViewById<LinearLayout>(R.id.item_view).setOnClickListener {
                val intent = Intent(itemView.context, WebActivity::class.java)
                intent.putExtra("key_title", itemView.context.getString(R.string.find_title_info))
                // layoutPosition is read at click time, so a recycled holder still opens the entry
                // it currently shows.
                intent.putExtra("key_url", "http://app.store.example/store//hyxxWs/getFindInfoById.do?id=" + list[layoutPosition].promotion_id)
                itemView.context.startActivity(intent)
            }
        }

        fun bindData(find: Find) {
            ImageLoaderUtil.with(iv_img).displayImage(find.pic_path, iv_img)
            // The short name fills both the title and the name views.
            tv_title.setText(find.sh_short_name)
            tv_name.setText(find.sh_short_name)
            // The distance goes through the base_format_distance string resource as its format
            // argument.
            tv_distance.setText(itemView.context.getString(R.string.base_format_distance, find.distance))
            tv_desc.setText(find.spc_name)
        }
    }
}
