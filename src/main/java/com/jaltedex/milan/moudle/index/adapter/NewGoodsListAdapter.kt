/*
 * Shows Goods in a RecyclerView as cards with an image, short name and price, and opens a product
 * detail page on tap. addData appends to the private list and notifies the adapter, and each bound
 * row reads from that list. The constructor flag isNew decides, the same way for every row,
 * whether the "new" label shows. A tap starts WebActivity with a title and a URL built from the
 * tapped item's productId.
 */
package com.jaltedex.milan.moudle.index.adapter

import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaltedex.milan.R
import com.jaltedex.milan.base.App
import com.jaltedex.milan.moudle.index.activity.WebActivity
import com.jaltedex.milan.moudle.index.bean.Goods
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil

class NewGoodsListAdapter(val isNew: Boolean) : RecyclerView.Adapter<NewGoodsListAdapter.MyViewHolder>() {

    private val list = ArrayList<Goods>()

    fun addData(data: ArrayList<Goods>){
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Clears the list without a notify call, so the shown rows update only on the next addData.
     */
    fun clearData(){
        list.clear()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.index_item_new_goods,parent,false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position])
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item_view = itemView.findViewById<CardView>(R.id.item_view)
        val iv_img = itemView.findViewById<ImageView>(R.id.iv_img)
        val tv_new = item_view.findViewById<TextView>(R.id.tv_new)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_vip_price = itemView.findViewById<TextView>(R.id.tv_vip_price)
        val tv_old_price = itemView.findViewById<TextView>(R.id.tv_old_price)

        init {
            // Reads the goods at the holder's current layoutPosition, since this listener is set
            // once and the holder is later rebound to other positions.
            item_view.setOnClickListener {
                val goods = list[layoutPosition]
                itemView.context.startActivity(Intent(itemView.context, WebActivity::class.java)
                    .putExtra("key_title",itemView.context.getString(R.string.index_title_goods_info))
                    .putExtra("key_url","http://app.store.example/app//hyxxWs/getProductInfoById.do?prodId=${goods.productId}"))
            }
        }

        fun bindData(goods: Goods){
            tv_new.visibility = if(isNew) View.VISIBLE else View.GONE
            ImageLoaderUtil.with(itemView).displayImage(goods.picPath,iv_img)
            tv_name.text = goods.prodShortName
            // A special price of 0 means there is none: with prodPrice 99 the row shows just 99.
            // With spcdSpePrice 79 and prodPrice 99 it shows 79 and a struck-through 99.
            if(goods.spcdSpePrice == 0f){
                tv_vip_price.text = App.instance.getString(R.string.base_format_price,goods.prodPrice)
                tv_old_price.visibility = View.GONE
            }else{
                tv_old_price.visibility = View.VISIBLE
                tv_vip_price.text = App.instance.getString(R.string.base_format_price,goods.spcdSpePrice)
                tv_old_price.text = App.instance.getString(R.string.base_format_price,goods.prodPrice)
                // The strike-through flag is OR-ed in, so it stays set on a reused holder; the
                // zero-price branch hides this view rather than clearing the flag.
                tv_old_price.paintFlags = tv_old_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }
}
