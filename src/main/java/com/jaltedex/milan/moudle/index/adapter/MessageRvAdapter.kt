/*
 * Shows a list of Message rows in a RecyclerView, each with a title, time, text and type icon
 * taken from one Message. addData appends to the private list that getItemCount and
 * onBindViewHolder read. Tapping a row passes that message's typeName and content, plus the
 * constructor's FragmentManager, to TN.showNoticeDialog.
 */
package com.jaltedex.milan.moudle.index.adapter

import android.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltedex.milan.R
import com.jaltedex.milan.moudle.index.bean.Message
import com.jaltedex.milan.plugin.TN

class MessageRvAdapter(fm: FragmentManager) : RecyclerView.Adapter<MessageRvAdapter.MyViewHolder>() {

    private val list = ArrayList<Message>()

    /**
     * Kept for the row click handler, which passes it on when showing the notice dialog.
     */
    val fragmentManager = fm

    fun addData(data: ArrayList<Message>){
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Empties the backing list without notifying the adapter, so the rows on screen change only
     * when addData next calls notifyDataSetChanged.
     */
    fun clearData(){
        list.clear()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.index_item_message,parent,false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position])
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_icon = view.findViewById<ImageView>(R.id.iv_icon)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val tv_time = view.findViewById<TextView>(R.id.tv_time)
        val tv_info = view.findViewById<TextView>(R.id.tv_info)


        /**
         * The listener is set once per holder, but holders are reused for many rows, so it reads
         * list[layoutPosition] at click time instead of capturing one message.
         */
        init {
            view.findViewById<LinearLayout>(R.id.item_view).setOnClickListener {
                val message = list[layoutPosition]
                TN.showNoticeDialog(message.typeName,message.content,fragmentManager,"message")
            }
        }

        fun bindData(message: Message){
            tv_title.text = message.typeName
            tv_time.text = message.createTime
            tv_info.text = message.content
            // Only type strings "1" to "4" set an icon; any other type leaves whatever image the
            // reused holder last showed.
            when(message.type){
                "1" -> iv_icon.setImageResource(R.drawable.index_ic_msg_1)
                "2" -> iv_icon.setImageResource(R.drawable.index_ic_msg_2)
                "3" -> iv_icon.setImageResource(R.drawable.index_ic_msg_3)
                "4" -> iv_icon.setImageResource(R.drawable.index_ic_msg_4)
            }
        }
    }
}
