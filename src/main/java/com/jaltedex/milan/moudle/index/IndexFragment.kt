/*
 * Builds the home screen and fills it from one network request. Setup wires the toolbar,
 * pull-to-refresh, an image banner, eight shortcut buttons and a six-span grid, then sends
 * "getFirstPageInfo", and a pull-to-refresh sends the same request again. A successful reply is
 * parsed from its "data" field into IndexData. Its banner items replace mBannerList and become
 * banner pages. Its activity list and three titled product sections, each padded with blank items
 * to a multiple of three, become one mixed list for the adapter. The banner scrolls while the
 * fragment is started and pauses in onPause.
 */
package com.jaltedex.milan.moudle.index

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaltedex.milan.R
import com.jaltedex.milan.moudle.index.activity.FeatureListActivity
import com.jaltedex.milan.moudle.index.activity.IntegralCollectListActivity
import com.jaltedex.milan.moudle.index.activity.MemberGoodsListActivity
import com.jaltedex.milan.moudle.index.activity.MessageManagerActivity
import com.jaltedex.milan.moudle.index.activity.NewGoodsListActivity
import com.jaltedex.milan.moudle.index.activity.WebActivity
import com.jaltedex.milan.moudle.index.adapter.IndexContentAdapter
import com.jaltedex.milan.moudle.index.bean.BannerItem
import com.jaltedex.milan.moudle.index.bean.Goods
import com.jaltedex.milan.moudle.index.bean.IndexData
import com.jaltedex.milan.moudle.index.bean.IndexTitle
import com.jaltedex.milan.moudle.index.bean.Special
import com.jaltedex.milan.moudle.my.activity.HelpActivity
import com.jaltedex.milan.moudle.my.activity.ShareActivity
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.imageLoader.ILoader
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import com.jaltedex.milan.plugin.view.CustomGridLayoutManager
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZViewHolder

class IndexFragment : Fragment() {

    /**
     * One holder for every banner page, because the page factory in initData returns this same
     * instance each time.
     */
    private val bannerViewHolder = BannerViewHolder()
    /**
     * Cleared and refilled on each successful load; the banner click listener indexes into it by
     * page position, so it must keep the order of the pages given to setPages.
     */
    private val mBannerList = arrayListOf<BannerItem>()
    private lateinit var mzBanner: MZBannerView<BannerItem>
    private lateinit var imageLoader: ILoader
    private lateinit var mAdapter: IndexContentAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Created here so it exists before any banner page reaches onBind.
        imageLoader = ImageLoaderUtil.with(this)
        return inflater.inflate(R.layout.fragment_index, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before getData, because the request callbacks and initData use mzBanner and
        // mAdapter, which initView assigns.
        initView(view)

        getData()
    }

    private fun initView(view: View) {
        // this.view is only non-null after onCreateView returns, so initView and initFunctional
        // can only run from onViewCreated or later.
        this.view!!.findViewById<LinearLayout>(R.id.ll_left).visibility = View.GONE
        this.view!!.findViewById<TextView>(R.id.tv_title).text = getString(R.string.index_toolbar_title)
        this.view!!.findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.index_ic_msg)
        this.view!!.findViewById<LinearLayout>(R.id.ll_right).setOnClickListener {
            startActivity(Intent(activity, MessageManagerActivity::class.java))
        }

        // Load-more is off, so pulling only refreshes, and a refresh re-requests the whole page.
        this.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        this.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            getData()
        }

        mzBanner = view.findViewById(R.id.mz_banner)
        // i is the page position, which matches the index in mBannerList because both come from
        // the same list in initData.
        mzBanner.setBannerPageClickListener { _, i ->
            startActivity(Intent(activity, WebActivity::class.java)
                    .putExtra("key_title", getString(R.string.index_info))
                    .putExtra("key_url", mBannerList[i].url))
        }

        if (activity != null) {
            val point = Point()
            activity?.windowManager?.defaultDisplay?.getSize(point)
            // Height follows a fixed ratio of the screen width: on a 1080-pixel-wide screen, 1080
            // × 0.4722222 = 509.99, which is truncated to 509.
            val height = (point.x * 0.4722222f).toInt()
            // The cast throws ClassCastException unless the banner's parent supplies margin layout
            // params; the banner's own params object, with the new height, is then set on its
            // inner ViewPager.
            val linearParams = mzBanner.layoutParams as ViewGroup.MarginLayoutParams
            linearParams.height = height
            mzBanner.viewPager.layoutParams = linearParams

        }

        initFunctional()

        this.view!!.findViewById<RecyclerView>(R.id.rv_content).layoutManager = CustomGridLayoutManager(activity, 6, GridLayoutManager.VERTICAL, false)
        mAdapter = IndexContentAdapter(activity)
        this.view!!.findViewById<RecyclerView>(R.id.rv_content).adapter = mAdapter
        this.view!!.findViewById<RecyclerView>(R.id.rv_content).isNestedScrollingEnabled = false

        // The loading view is hidden here and shown again when a request starts.
        this.view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
    }

    private fun getData() {
        NetHelper().execute("getFirstPageInfo", "", object : INetCallBack {
            override fun onPreExecute() {
                // Every callback dereferences view!!; the reply callbacks first check that the
                // user has not left the fragment while the request ran.
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
            }

            override fun onSuccess(result: String) {
                if (view == null) return
                initData(result)
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                // Ends the pull-to-refresh animation for both the first load and a manual refresh.
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }

            override fun onFail(failStr: String, num: Int) {
                if (view == null) return
                // Shows the failure text, then clears the same indicators as success does.
                TN.showToast(failStr)
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }

            override fun onCancelled() {
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
        })
    }

    private fun initData(result: String) {
        val gson = Gson()
        val parse = JsonParser()  //创建json解析器
        // JsonParser throws on text that is not JSON, and asJsonObject throws
        // IllegalStateException unless the top level is an object.
        val asJsonObject = parse.parse(result).asJsonObject
        val data = asJsonObject.get("data")
        val indexData = gson.fromJson(data, IndexData::class.java)
        
        // The list is cleared before it is filled, so a refresh replaces the banners instead of
        // appending to them.
        mBannerList.clear()
        mBannerList.addAll(indexData.sowingMapList)
        mzBanner.setPages(mBannerList) { bannerViewHolder }


        // Mixed list in display order: activities first, then each section title followed by its
        // items.
        val contentList = ArrayList<Any>()
        contentList.addAll(indexData.activityList)

        val newGoodsTitle = IndexTitle()
        newGoodsTitle.imgResId = R.drawable.index_ic_new_min
        newGoodsTitle.name = getString(R.string.index_title_new_goods)
        contentList.add(newGoodsTitle)
        // The section is padded up to a multiple of three: 7 items gives 3 - 1 = 2 blanks, making
        // 9. Exactly 6 items gives 3 - 0 = 3, which the next line resets to 0. An empty list gets
        // no padding, so only the title shows.
        var max = 3 - indexData.latestProductList.size % 3
        if (max == 3) max = 0
        for (i in (0 until max)) {
            // This adds to the freshly parsed list itself, which is rebuilt on every load.
            indexData.latestProductList.add(Goods())
        }
        contentList.addAll(indexData.latestProductList)

        val specialTitle = IndexTitle()
        specialTitle.imgResId = R.drawable.index_ic_product_min
        specialTitle.name = getString(R.string.index_title_competitive_products)
        contentList.add(specialTitle)
        // The same padding rule applies to the special-products section.
        max = 3 - indexData.fineQualitySpecialList.size % 3
        if (max == 3) max = 0
        for (i in (0 until max)) {
            indexData.fineQualitySpecialList.add(Special())
        }
        contentList.addAll(indexData.fineQualitySpecialList)

        val memberTitle = IndexTitle()
        // The title is added before its fields are set, which still works because the list holds
        // the object and the adapter receives the list only at the end.
        contentList.add(memberTitle)
        memberTitle.imgResId = R.drawable.index_ic_member_min
        memberTitle.name = getString(R.string.index_title_member_goods)
        // The same padding rule applies to the member-goods section.
        max = 3 - indexData.memberProductList.size % 3
        if (max == 3) max = 0
        for (i in (0 until max)) {
            indexData.memberProductList.add(Goods())
        }
        contentList.addAll(indexData.memberProductList)

        // The whole list is handed over in one call after every section is built.
        mAdapter.setData(contentList)
    }

    private fun initFunctional() {
        // Each of these buttons starts one screen, using the hosting activity as the context.
        view!!.findViewById<Button>(R.id.bt_01).setOnClickListener {
            startActivity(Intent(activity, MemberGoodsListActivity::class.java))
        }
        view!!.findViewById<Button>(R.id.bt_02).setOnClickListener {
            startActivity(Intent(activity, IntegralCollectListActivity::class.java))
        }
        view!!.findViewById<Button>(R.id.bt_03).setOnClickListener {
            startActivity(Intent(activity, NewGoodsListActivity::class.java))
        }
        view!!.findViewById<Button>(R.id.bt_04).setOnClickListener {
            startActivity(Intent(activity, FeatureListActivity::class.java))
        }
        view!!.findViewById<Button>(R.id.bt_05).setOnClickListener {
            startActivity(Intent(activity, ShareActivity::class.java))
        }
        view!!.findViewById<Button>(R.id.bt_06).setOnClickListener {
            startActivity(Intent(activity, HelpActivity::class.java))
        }
        view!!.findViewById<Button>(R.id.bt_07).setOnClickListener {

        }
        view!!.findViewById<Button>(R.id.bt_08).setOnClickListener {

        }

    }

    override fun onStart() {
        super.onStart()
        // Banner auto-scroll runs from here until onPause.
        mzBanner.start()
    }

    override fun onPause() {
        // Pauses before the superclass call, so scrolling stops as soon as the fragment leaves the
        // foreground.
        mzBanner.pause()
        super.onPause()
    }

    /**
     * An inner class, so onBind can reach the fragment's imageLoader.
     */
    inner class BannerViewHolder : MZViewHolder<BannerItem> {
        private var mImageView: ImageView? = null

        override fun createView(context: Context?): View {
            val view = LayoutInflater.from(context!!).inflate(R.layout.index_item_banner, null)
            mImageView = view.findViewById(R.id.banner_image)
            return view
        }

        override fun onBind(context: Context?, position: Int, data: BannerItem?) {
            // data!! throws if the banner library passes a null item; 30 is passed as the rounding
            // amount for the image.
            imageLoader.displayRoundImage(data!!.picPath, mImageView!!, 30)
        }
    }


}
