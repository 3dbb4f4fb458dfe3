/*
 * Shows a paged list of messages from the getMessageManagentList request in a vertical
 * RecyclerView. initView sets up the list and registers with EventBus. getData sends the token, a
 * page size of 10 and the current page, then parses data.messageManageList into Message objects
 * and appends them to the adapter. A posted MessageEvent resets to page 1 and reloads, and
 * onDestroy unregisters.
 */
package com.jaltedex.milan.moudle.index.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.jaltedex.milan.R
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.activity.BaseRvToolbarActivity
import com.jaltedex.milan.base.bean.MessageEvent
import com.jaltedex.milan.moudle.index.adapter.MessageRvAdapter
import com.jaltedex.milan.moudle.index.bean.Message
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.view.SpaceItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class MessageManagerActivity : BaseRvToolbarActivity() {

    /**
     * Created when the activity object is constructed, using its fragmentManager; this one adapter
     * instance collects the rows from every getData call.
     */
    private val mAdapter = MessageRvAdapter(fragmentManager)

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.index_toolbar_title_message)

        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(SpaceItemDecoration(1))
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

        // Lets onMessageEvent receive posted MessageEvent objects; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun getData() {
        val params = JSONObject()
        params.put("token", Constants.token)
        params.put("pageSize", 10)
        params.put("pageNo", pageNo)

        getNetData("getMessageManagentList", params.toString(), object : BaseRvToolbarActivity.ICallBack {
            override fun onSuccess(response: String) {
                val json = JsonParser().parse(response)
                val data = json.asJsonObject.get("data")
                val messageManageList = data.asJsonObject.getAsJsonArray("messageManageList")
                val messageList = MyUtil.jsonToArrayList(messageManageList.toString(), Message::class.java)
                // Page 1 is a fresh load, so old rows are dropped first; later pages are appended
                // to the rows already shown.
                if (pageNo == 1) {
                    mAdapter.clearData()
                }
                mAdapter.addData(messageList)
                // Checked after adding, so only an empty list shows the empty view; its click
                // repeats the same request.
                if (mAdapter.itemCount == 0) {
                    mHelper.showEmpty(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            getData()
                        }
                    })
                }
                // Fewer rows than the requested 10 means the last page. For example, 7 rows turns
                // off further loading, while exactly 10 leaves it on even if the next page turns
                // out empty.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(messageList.size < 10)
            }
        })
    }

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        // Resetting the page first makes the reload replace the list instead of appending to it.
        pageNo = 1
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
