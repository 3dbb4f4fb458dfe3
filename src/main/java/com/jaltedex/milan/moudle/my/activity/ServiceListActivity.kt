/*
 * Shows a menu of three policy pages. Each row opens WebActivity with a page title under
 * "key_title" and a page address under "key_url". WebActivity reads those two extras, so their
 * keys must match what it expects. No data is loaded here, and every tap builds a new Intent.
 */
package com.jaltedex.milan.moudle.my.activity

import android.content.Intent
import android.os.Bundle
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseToolbarActivity
import com.jaltedex.milan.moudle.index.activity.WebActivity
import kotlinx.android.synthetic.main.activity_service_list.*

class ServiceListActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_list)
        initView()
    }

    private fun initView(){
        tv_title.text = "服务条款"

        // Each of these three listeners differs only in the title and page address it passes.
        v_yszc.setOnClickListener {
            var intent = Intent(this, WebActivity::class.java)
            intent.putExtra("key_title","隐私政策")
            intent.putExtra("key_url","http://app.storefront.example/shop//statics/html/page3.jsp")
            startActivity(intent)
        }

        v_zcxy.setOnClickListener {
            var intent = Intent(this, WebActivity::class.java)
            intent.putExtra("key_title","用户注册协议")
            intent.putExtra("key_url","http://app.storefront.example/shop//statics/html/page2.jsp")
            startActivity(intent)
        }

        v_hydjfa.setOnClickListener {
            var intent = Intent(this, WebActivity::class.java)
            intent.putExtra("key_title","便利超市会员等级方案")
            intent.putExtra("key_url","http://app.storefront.example/shop//statics/html/page1.jsp")
            startActivity(intent)
        }
    }
}
