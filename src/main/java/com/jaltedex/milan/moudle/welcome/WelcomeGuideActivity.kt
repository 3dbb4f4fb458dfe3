/*
 * Shows a three-page image guide in an MZBannerView, then opens MainActivity. onCreate fills list
 * with drawable ids before initView passes it to setPages, so the pages follow the order of the
 * add calls. A page-change listener shows the enter button only on the last page. Both the skip
 * and enter buttons start MainActivity and finish this activity. BannerViewHolder inflates one
 * ImageView per page and sets the page's drawable in onBind.
 */
package com.jaltedex.milan.moudle.welcome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jaltedex.milan.MainActivity
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseActivity
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

class WelcomeGuideActivity : BaseActivity() {

    private lateinit var mzBannerView: MZBannerView<Int>
    internal var list = ArrayList<Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_guide)
        list.add(R.drawable.v1)
        list.add(R.drawable.v2)
        list.add(R.drawable.v3)
        initView()
    }

    private fun initView() {
        mzBannerView = this.findViewById(R.id.banner_welcome)
        mzBannerView.setPages(list, MZHolderCreator<BannerViewHolder> { BannerViewHolder() })
        mzBannerView.addPageChangeLisnter(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // With three images, only position 2 shows tv_enter_main, and positions 0 and 1
                // hide it.
                if (position == (list.size - 1)) {
                    var view=findViewById<TextView>(R.id.tv_enter_main)
                    view?.visibility=View.VISIBLE
                }else{
                    var view=findViewById<TextView>(R.id.tv_enter_main)
                    view?.visibility=View.GONE
                }

            }


        })
        var tvPass = findViewById<TextView>(R.id.tv_pass)
        tvPass?.setOnClickListener {
            var intent = Intent(this@WelcomeGuideActivity, MainActivity::class.java)
            startActivity(intent)
            // finish removes the guide, so pressing back in MainActivity does not return here.
            finish()
        }
        var tvEnterMain = findViewById<TextView>(R.id.tv_enter_main)
        tvEnterMain?.setOnClickListener {
            var intent = Intent(this@WelcomeGuideActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }


    inner class BannerViewHolder : MZViewHolder<Int> {
        private var imageView: ImageView? = null

        /**
         * createView stores imageView, and onBind depends on it, so createView must run before
         * onBind for each holder.
         */
        override fun createView(context: Context): View {
            // 返回页面布局
            val view = LayoutInflater.from(context).inflate(R.layout.item_welcome_guide, null)
            imageView = view.findViewById(R.id.item_guide)
            return view
        }

        override fun onBind(context: Context, position: Int, data: Int?) {
            // 数据绑定
            imageView!!.setImageResource(data!!)

        }
    }


}
