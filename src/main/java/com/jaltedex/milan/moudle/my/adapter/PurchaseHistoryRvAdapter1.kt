/*
 * Shows purchase orders in a RecyclerView, one row per Order in the adapter's list. addData
 * appends orders and redraws, while clearData only empties the list. Each row's holder finds its
 * views once, and bindData fills them from an Order. It shows only the first product, shows the
 * item count only when it is above one, and sets the integral text and badge from isAdd, type and
 * activityCreditCount.
 */
package com.jaltedex.milan.moudle.my.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.moudle.my.bean.Order
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil

import java.util.ArrayList

/**
 * 订单列表的适配器，每一项是一个订单
 */
class PurchaseHistoryRvAdapter1  : RecyclerView.Adapter<PurchaseHistoryRvAdapter1.MyViewHolder>() {

    private var list = ArrayList<Order>()

    /**
     * 追加数据
     */
    fun addData(data: ArrayList<Order>) {
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 清空数据
     */
    fun clearData(){
        // Does not notify the adapter, so rows on screen change only at the next
        // notifyDataSetChanged, such as the one in addData.
        list.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.my_item_order1, parent,false))
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val order = list[position]
        holder.bindData(order)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bt_state_integral: Button = view.findViewById(R.id.bt_state_integral)
        val tv_order_id: TextView = view.findViewById(R.id.tv_order_id)
        val tv_single_name: TextView = view.findViewById(R.id.tv_single_name)
        val tv_single_info: TextView = view.findViewById(R.id.tv_single_info)
        val tv_single_num: TextView = view.findViewById(R.id.tv_single_num)
        val tv_price: TextView = view.findViewById(R.id.tv_price)
        val tv_add_integral: TextView = view.findViewById(R.id.tv_add_integral)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
        fun bindData(order: Order) {
            ImageLoaderUtil.with(itemView)
            // Badge and integral text show only for isAdd 1 with type 0, and every other pair
            // hides both, since a recycled row may still show them.
            if (order.isAdd == 1 && order.type == 0) {
                bt_state_integral.visibility = View.VISIBLE
                tv_add_integral.visibility = View.VISIBLE
                tv_add_integral.text = itemView.context.getString(R.string.my_format_order_integral, order.activityCreditCount)
            } else{
                bt_state_integral.visibility = View.GONE
                tv_add_integral.visibility = View.GONE
            }
            tv_order_id.text = itemView.context.getString(R.string.my_format_order_no, order.consumeNumber)
            if (order.productInfoList.size > 0) {
                var goods = order.productInfoList.get(0)
                tv_single_name.text = goods.prodShortName
                tv_single_info.text = goods.prodSpec
            } else {
                // Blanked so that a recycled row does not keep the previous order's product text.
                tv_single_name.text = ""
                tv_single_info.text = ""
            }
            // A count of 1 leaves the field empty, while 3 shows the formatted count.
            if (order.productSumCount > 1) {
                tv_single_num.text = itemView.context.getString(R.string.my_format_goods_single_count, order.productSumCount)
            } else {
                tv_single_num.text = ""
            }
            // Shows the integral text again for any positive count even when the branch above hid
            // it, so isAdd 0 with 5 credits shows the text without the badge.
            if (order.activityCreditCount>0) {
                tv_add_integral.visibility = View.VISIBLE
                tv_add_integral.text = itemView.context.getString(R.string.my_format_order_integral, order.activityCreditCount)
            }
            tv_price.text = itemView.context.getString(R.string.base_format_price,order.payInfo)
            tv_time.text = itemView.context.getString(R.string.my_format_order_time, order.createTime)
        }

    }
}
