/*
 * Help-center screen that fetches entries from "getHelpingContent" and shows them in an expandable
 * list through HelpLvAdapter. LoadViewHelper wraps the list and swaps it for an empty view or an
 * error view. getData can run many times, because the retry listeners on those views call it
 * again. Each run's onPreExecute restores the list before loading.
 */
package com.jaltedex.milan.moudle.my.activity

import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView

import com.google.gson.JsonParser
import com.jaltedex.milan.R
import com.jaltedex.milan.base.activity.BaseToolbarActivity
import com.jaltedex.milan.moudle.my.adapter.HelpLvAdapter
import com.jaltedex.milan.moudle.my.bean.Help
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import com.jaltedex.milan.plugin.vary.LoadViewHelper

import kotlinx.android.synthetic.main.my_activity_help.*

/**
 * 显示帮助中心的activity
 */
class HelpActivity: BaseToolbarActivity() {

    lateinit var mAdapter:HelpLvAdapter
    // It wraps exp_list_view and is created in initView before the first getData call, which uses
    // it.
    lateinit var mHelper:LoadViewHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_activity_help)
        initView()
    }

    //初始化界面
    private fun initView(){
        //设置助手
        mHelper= LoadViewHelper(exp_list_view)

        //设置title
        tv_title.text = getString(R.string.my_help_center)

        //设置adapter
        mAdapter= HelpLvAdapter(this)
        exp_list_view.setAdapter(mAdapter)

        //设置点击刷新
        exp_list_view.setOnGroupClickListener(object :ExpandableListView.OnGroupClickListener{
            // The adapter is refreshed on every group tap. Returning false leaves the default
            // expand and collapse behaviour in place.
            override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
                mAdapter.notifyDataSetChanged()
                return false
            }
        })

        //获取数据
        getData()
    }

    //获取数据
    fun getData(){
        //开始加载数据
        NetHelper().execute("getHelpingContent", "", object : INetCallBack {

            override fun onPreExecute() {
                ll_loading.visibility= View.VISIBLE
                // restore() brings back the list view, undoing an earlier showEmpty or showError
                // before the new attempt.
                mHelper.restore()
            }

            override fun onSuccess(response: String) {
                // It reads data.helpingConterList, turns it back into a JSON string and parses
                // that into a list of Help.
                val helpList=MyUtil.jsonToArrayList<Help>(JsonParser().parse(response).asJsonObject.get("data").asJsonObject.get("helpingConterList").toString(),
                        Help::class.java)
                mAdapter.setData(helpList)
                // groupCount is checked after setData. With zero groups the empty view is shown,
                // and tapping it reloads.
                if(mAdapter.groupCount==0){
                    val onClickListener=object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            getData()
                        }
                    }
                    mHelper.showEmpty(onClickListener)
                }

                ll_loading.visibility=View.GONE
            }

            override fun onFail(message: String, status: Int) {
                val onClickListener=object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        getData()
                    }
                }
                // Any failure shows the error view, and tapping it calls getData again.
                mHelper.showError(onClickListener)
                ll_loading.visibility=View.GONE
            }

            override fun onCancelled() {
                // A cancel only hides the spinner and leaves whatever view is already shown.
                ll_loading.visibility=View.GONE
            }
        })
    }
}
