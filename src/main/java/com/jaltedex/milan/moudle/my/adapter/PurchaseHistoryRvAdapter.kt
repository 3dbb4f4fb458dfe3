/*
 * Shows a scrolling list of orders, each row with an order number, an optional integral badge,
 * product images, price and creation time. addData appends orders and refreshes the view, while
 * clearData empties the list without notifying. Each MyViewHolder caches its views once, and
 * bindData rebuilds the whole row from one Order. It chooses between a single-product layout and a
 * multi-product strip of up to three images, and it resets every view it might have set earlier,
 * because rows are recycled.
 */
package com.jaltedex.milan.moudle.my.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.moudle.my.bean.Order
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil

import kotlin.math.min

class PurchaseHistoryRvAdapter : RecyclerView.Adapter<PurchaseHistoryRvAdapter.MyViewHolder>() {
    /**
     * Grows only through addData and empties only through clearData.
     */
    private val list = arrayListOf<Order>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.my_item_order, parent, false))
    }

    override fun getItemCount() = list.size

    fun addData(data: ArrayList<Order>) {
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position])
    }

    fun clearData() {
        // Does not notify the adapter, so old rows stay on screen until the next addData calls
        // notifyDataSetChanged.
        this.list.clear()
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bt_state_integral: Button = view.findViewById(R.id.bt_state_integral)
        val tv_order_id: TextView = view.findViewById(R.id.tv_order_id)

        val ll_goods_single: LinearLayout = view.findViewById(R.id.ll_goods_single)
        val iv_single_img: ImageView = view.findViewById(R.id.iv_single_img)
        val tv_single_name: TextView = view.findViewById(R.id.tv_single_name)
        val tv_single_info: TextView = view.findViewById(R.id.tv_single_info)
        val tv_single_num: TextView = view.findViewById(R.id.tv_single_num)

        val ll_goods_multi: LinearLayout = view.findViewById(R.id.ll_goods_multi)
        val iv_multi_1: ImageView = view.findViewById(R.id.iv_multi_1)
        val iv_multi_2: ImageView = view.findViewById(R.id.iv_multi_2)
        val iv_multi_3: ImageView = view.findViewById(R.id.iv_multi_3)
        val tv_multi_num: TextView = view.findViewById(R.id.tv_multi_num)

        val tv_price: TextView = view.findViewById(R.id.tv_price)
        val tv_add_integral: TextView = view.findViewById(R.id.tv_add_integral)
        val tv_time: TextView = view.findViewById(R.id.tv_time)

        /**
         * Ordered slots for the multi-product strip, indexed by product position in bindData.
         */
        val iv_list = arrayListOf<ImageView>()

        init {
            iv_list.add(iv_multi_1)
            iv_list.add(iv_multi_2)
            iv_list.add(iv_multi_3)

            // Item clicks are consumed without any action
            view.findViewById<LinearLayout>(R.id.item_view).setOnClickListener {
            }
        }

        fun bindData(order: Order) {
            val loader = ImageLoaderUtil.with(itemView)

            // The badge and integral line show only when isAdd is 1 and type is 0. Otherwise both
            // are hidden, which clears any state left from a recycled row.
            if (order.isAdd == 1 && order.type == 0) {
                bt_state_integral.visibility = View.VISIBLE
                tv_add_integral.visibility = View.VISIBLE
                tv_add_integral.text = itemView.context.getString(R.string.my_format_order_integral, order.activityCreditCount)
            } else {
                bt_state_integral.visibility = View.GONE
                tv_add_integral.visibility = View.GONE
            }

            tv_order_id.text = itemView.context.getString(R.string.my_format_order_no, order.consumeNumber)

            // Hides all three slots first, so a recycled row with fewer products keeps no stale
            // images.
            iv_list.forEach { it.visibility = View.INVISIBLE }
            if (order.productInfoList.size > 1) {
                ll_goods_single.visibility = View.GONE
                ll_goods_multi.visibility = View.VISIBLE

                // Caps the strip at three images. With 5 products, slots 0 to 2 are filled. With 2
                // products, slots 0 and 1 are filled and slot 2 stays invisible.
                for (i in 0 until min(order.productInfoList.size, 3)) {
                    iv_list[i].visibility = View.VISIBLE
                    val picPath = order.productInfoList[i].picPath
                    loader.displayImage(picPath, iv_list[i])
                }

                tv_multi_num.text = itemView.context.getString(R.string.my_format_goods_count, order.productSumCount)
            } else {
                ll_goods_single.visibility = View.VISIBLE
                ll_goods_multi.visibility = View.GONE

                if (order.productInfoList.size > 0) {
                    val goods = order.productInfoList[0]
                    val picPath = goods.picPath
                    loader.displayImage(picPath, iv_single_img)

                    tv_single_name.text = goods.prodShortName
                    tv_single_info.text = goods.prodSpec
                } else {
                    // With an empty product list, clears the image and texts so nothing from a
                    // previous order remains.
                    iv_single_img.setImageDrawable(null)
                    tv_single_name.text = ""
                    tv_single_info.text = ""
                }

                // Shows the count only when productSumCount is above 1, for example when a single
                // product is bought several times.
                if (order.productSumCount > 1) {
                    tv_single_num.text = itemView.context.getString(R.string.my_format_goods_single_count, order.productSumCount)
                } else {
                    tv_single_num.text = ""
                }
            }

            // This runs after the isAdd and type check, so a positive activityCreditCount shows
            // the integral line even where that check hid it. The badge button stays hidden in
            // that case.
            if (order.activityCreditCount > 0) {
                tv_add_integral.visibility = View.VISIBLE
                tv_add_integral.text = itemView.context.getString(R.string.my_format_order_integral, order.activityCreditCount)
            }

            tv_price.text = itemView.context.getString(R.string.base_format_price, order.payInfo)
            tv_time.text = itemView.context.getString(R.string.my_format_order_time, order.createTime)
        }
    }
}
