/*
 * Shows a mixed home-page feed in one RecyclerView, where each list element's class picks its row
 * layout and its click target. setData replaces the shared list, and getItemViewType,
 * onCreateViewHolder and onBindViewHolder all read that same list by position. Under a
 * GridLayoutManager, banners and titles take a full row while goods and specials take two spans
 * each. Every holder sets its click listener once, when it is created. The listener reads the list
 * again at click time through layoutPosition, so it acts on whichever element is bound to the row
 * then.
 */
package com.jaltedex.milan.moudle.index.adapter

import android.content.Intent
import android.graphics.Paint
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.base.App
import com.jaltedex.milan.moudle.index.activity.CollectInfoActivity
import com.jaltedex.milan.moudle.index.activity.FeatureListActivity
import com.jaltedex.milan.moudle.index.activity.MemberGoodsListActivity
import com.jaltedex.milan.moudle.index.activity.NewGoodsListActivity
import com.jaltedex.milan.moudle.index.activity.WebActivity
import com.jaltedex.milan.moudle.index.bean.Goods
import com.jaltedex.milan.moudle.index.bean.IndexTitle
import com.jaltedex.milan.moudle.index.bean.IntegralCollect
import com.jaltedex.milan.moudle.index.bean.Special
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil

class IndexContentAdapter(context: FragmentActivity?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable activity used for title and collect-banner navigation; when it is null, those
     * clicks do nothing.
     */
    val mContext = context
    /**
     * Item view-type codes. getItemViewType returns them, and the span lookup and
     * onCreateViewHolder switch on them, so the three places must agree.
     */
    private var typeIntegralCollect = 0
    private val typeTitle = 1
    private val typeGoods = 2
    private val typeSpecial = 3

    /**
     * Backing store for all rows; holders index into it by layoutPosition, so it must only change
     * through setData or with a matching notify call.
     */
    val list = ArrayList<Any>()

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not shown, then redraws every row.
     */
    fun setData(data: ArrayList<Any>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Takes effect only if the RecyclerView already has a GridLayoutManager when the adapter is
     * attached; with any other layout manager, span sizes are left alone.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val itemViewType = getItemViewType(position)
                    // Banner, title and unknown rows return 6, meaning the full width of a 6-span
                    // grid. Goods and specials return 2, so three of them share such a row.
                    return if (itemViewType == typeIntegralCollect || itemViewType == typeTitle) {
                        6
                    } else if (itemViewType == typeGoods || itemViewType == typeSpecial) {
                        2
                    } else {
                        6
                    }
                }

            }
        }
    }

    /**
     * Maps each element's runtime class to a type code; any other class gets 10, which matches no
     * known type and falls to the title layout below.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            is IntegralCollect -> {
                typeIntegralCollect
            }
            is IndexTitle -> {
                typeTitle
            }
            is Goods -> {
                typeGoods
            }
            is Special -> {
                typeSpecial
            }
            else -> {
                10
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            typeIntegralCollect -> {
                val view = inflater.inflate(R.layout.index_item_integral_activity, parent, false)
                IntegralActivityVH(view)
            }
            typeTitle -> {
                val view = inflater.inflate(R.layout.index_item_title, parent, false)
                TitleVH(view)
            }
            typeGoods -> {
                val view = inflater.inflate(R.layout.index_item_goods, parent, false)
                GoodsVH(view)
            }
            typeSpecial -> {
                val view = inflater.inflate(R.layout.index_item_special, parent, false)
                SpecialVH(view)
            }
            else -> {
                // Unknown types reuse the title layout, and onBindViewHolder then skips binding
                // for them.
                val view = inflater.inflate(R.layout.index_item_title, parent, false)
                TitleVH(view)
            }
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Dispatches on the holder's class, not on the element, so each cast depends on
     * getItemViewType and onCreateViewHolder having paired them the same way.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is IntegralActivityVH -> {
                val bean: IntegralCollect = list[position] as IntegralCollect
                holder.bindData(bean)
            }
            is TitleVH -> {
                // Items of an unknown class share the title holder but have no title to show.
                val bean: IndexTitle = list[position] as? IndexTitle ?: return
                holder.bindData(bean)
            }
            is GoodsVH -> {
                val bean: Goods = list[position] as Goods
                holder.bindData(bean)
            }
            is SpecialVH -> {
                val bean: Special = list[position] as Special
                holder.bindData(bean)
            }
        }
    }


    inner class IntegralActivityVH(view: View) : RecyclerView.ViewHolder(view) {
        val iv_img = view.findViewById<ImageView>(R.id.iv_img)
        val tv_hd_name = view.findViewById<TextView>(R.id.tv_hd_name)
        val tv_hd_time = view.findViewById<TextView>(R.id.tv_hd_time)

        init {
            iv_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // layoutPosition is read at click time, so the element is the one bound when
                    // the banner image is tapped.
                    val bean: IntegralCollect = list[layoutPosition] as IntegralCollect
                    // Returns from onClick without navigating when there is no activity.
                    val intent = Intent(mContext ?: return, CollectInfoActivity::class.java)
                    intent.putExtra("id", bean.spcId)
                    mContext?.startActivity(intent)
                }
            })
        }

        fun bindData(integralCollect: IntegralCollect) {
            // Forces the labels visible, because a recycled holder's earlier state is not
            // otherwise reset.
            tv_hd_name.visibility = View.VISIBLE
            tv_hd_time.visibility = View.VISIBLE

            // The 30 is passed to the loader's round-image call alongside the picture path and
            // target view.
            ImageLoaderUtil.with(itemView).displayRoundImage(integralCollect.picPath, iv_img, 30)
            tv_hd_name.text = integralCollect.title
            // Label prefix followed by start and end time joined with a hyphen, using the values
            // exactly as stored on the bean.
            tv_hd_time.text =
                "活动时间:" + integralCollect.startTime + "-" + integralCollect.endTime
        }
    }

    inner class TitleVH(view: View) : RecyclerView.ViewHolder(view) {

        val rl_title = view.findViewById<RelativeLayout>(R.id.rl_title)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val iv_icon = view.findViewById<ImageView>(R.id.iv_icon)

        init {
            rl_title.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mContext?.let {
                        // An element that is not an IndexTitle ends the let block, so such rows
                        // ignore clicks.
                        val bean: IndexTitle = list[layoutPosition] as? IndexTitle ?: return@let
                        val name = bean.name
                        // Picks the list screen by comparing the displayed name with localized
                        // string resources. A title whose text matches none of the three opens
                        // nothing.
                        if (name == mContext.getString(R.string.index_title_new_goods)) {
                            it.startActivity(
                                Intent(
                                    it,
                                    NewGoodsListActivity::class.java
                                )
                            )
                        } else if (name == mContext.getString(R.string.index_title_competitive_products)) {
                            it.startActivity(
                                Intent(
                                    it,
                                    FeatureListActivity::class.java
                                )
                            )
                        } else if (name == mContext.getString(R.string.index_title_member_goods)) {
                            it.startActivity(
                                Intent(
                                    it,
                                    MemberGoodsListActivity::class.java
                                )
                            )
                        }
                    }
                }
            })
        }


        fun bindData(indexTitle: IndexTitle) {
            tv_title.text = indexTitle.name
        }

    }

    inner class GoodsVH(view: View) : RecyclerView.ViewHolder(view) {
        val iv_goods = view.findViewById<ImageView>(R.id.iv_goods)
        val tv_new = view.findViewById<TextView>(R.id.tv_new)
        val tv_name = view.findViewById<TextView>(R.id.tv_name)
        val tv_price = view.findViewById<TextView>(R.id.tv_price)
        val tv_old_price = view.findViewById<TextView>(R.id.tv_old_price)

        init {
            view.findViewById<LinearLayout>(R.id.ll_goods).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    // Cast at click time, which relies on the row still holding a Goods element.
                    val bean = list[layoutPosition] as Goods
                    // A productId of -1 marks a filler cell; tapping it does nothing, while any
                    // other id opens the web page for that product.
                    if (bean.productId != -1) {
                        val intent = Intent(itemView.context, WebActivity::class.java)
                        intent.putExtra("key_title", itemView.context.getString(R.string.index_title_goods_info))
                        intent.putExtra("key_url", "http://app.shop.example/store//hyxxWs/getProductInfoById.do?prodId=" + bean.productId)
                        itemView.context.startActivity(intent)
                    }

                }
            })
        }

        fun bindData(goods: Goods) {
            // Real products make every view visible again, since a recycled holder may still carry
            // the hidden state set for a filler cell.
            if (goods.productId != -1) {
                iv_goods.visibility=View.VISIBLE
                tv_name.visibility=View.VISIBLE
                tv_new.visibility=View.VISIBLE
                tv_price.visibility=View.VISIBLE
                tv_old_price.visibility=View.VISIBLE
                ImageLoaderUtil.with(itemView).displayImage(goods.picPath, iv_goods)
                tv_name.text = goods.prodShortName
                // Uses the row's position in the whole mixed list, not its rank among goods.
                // Positions 1 to 4 show the tv_new label and position 5 hides it.
                when (layoutPosition) {
                    1, 2, 3, 4 -> {
                        tv_new.visibility = View.VISIBLE
                    }
                    else -> {
                        tv_new.visibility = View.GONE
                    }
                }
                // A special price of exactly 0 means there is no discount: only the regular price
                // is shown and the old-price view is hidden. For example, with prodPrice 99 and
                // spcdSpePrice 79, the row shows 79 and a struck-through 99.
                if (goods.spcdSpePrice == 0f) {
                    tv_price.text =
                        App.instance.getString(R.string.base_format_price, goods.prodPrice)
                    tv_old_price.visibility = View.GONE
                } else {
                    tv_old_price.visibility = View.VISIBLE
                    tv_price.text =
                        App.instance.getString(R.string.base_format_price, goods.spcdSpePrice)
                    tv_old_price.text =
                        App.instance.getString(R.string.base_format_price, goods.prodPrice)
                    // Adds the strike-through bit to the existing paint flags rather than
                    // replacing them.
                    tv_old_price.paintFlags = tv_old_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }

            } else {
                // Filler cells use INVISIBLE rather than GONE, so they keep their size and the
                // grid row stays aligned.
                iv_goods.visibility=View.INVISIBLE
                tv_name.visibility=View.INVISIBLE
                tv_new.visibility=View.INVISIBLE
                tv_price.visibility=View.INVISIBLE
                tv_old_price.visibility=View.INVISIBLE
            }
        }
    }

    inner class SpecialVH(view: View) : RecyclerView.ViewHolder(view) {
        val ll_special = view.findViewById<LinearLayout>(R.id.ll_special)
        val iv_img = view.findViewById<ImageView>(R.id.iv_img)
        val tv_name = view.findViewById<TextView>(R.id.tv_name)

        init {
            ll_special.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val bean = list[layoutPosition] as Special
                    // A Special with id -1 is a filler cell and ignores taps; any other id opens
                    // the feature detail page with that id in the query.
                    if (bean.id != -1) {
                        val intent = Intent(itemView.context, WebActivity::class.java)
                        intent.putExtra("key_title", itemView.context.getString(R.string.index_title_feature_info))
                        intent.putExtra("key_url", "http://app.shop.example/store//hyxxWs/getSpecialInfoById.do?id=" + bean.id)
                        itemView.context.startActivity(intent)
                    }
                }
            })
        }

        fun bindData(special: Special) {
            // Mirrors GoodsVH: real specials restore visibility before loading, and id -1 hides
            // the content while keeping the cell's space.
            if (special.id != -1) {
                iv_img.visibility = View.VISIBLE
                tv_name.visibility = View.VISIBLE
                ImageLoaderUtil.with(itemView).displayImage(special.picPath, iv_img)
                tv_name.text = special.title
            } else {
                iv_img.visibility = View.INVISIBLE
                tv_name.visibility = View.INVISIBLE
            }

        }

    }
}
