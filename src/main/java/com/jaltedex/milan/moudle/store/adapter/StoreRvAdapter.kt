/*
 * Shows a list of Store records in a RecyclerView and opens a marker in the baidumap app for the
 * tapped store. setData replaces the adapter's own list and triggers a full rebind, and
 * onBindViewHolder passes each Store to MyViewHolder.bindData. bindData fills the name, address
 * and distance views and sets a click handler that calls TN.showNoticeDialog with the
 * FragmentManager given to the constructor. The dialog's positive listener calls openBaiduMapApp
 * with that store's coordinates, name and joined address.
 */
package com.jaltedex.milan.moudle.store.adapter

import android.app.FragmentManager
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltedex.milan.R
import com.jaltedex.milan.moudle.store.bean.Store
import com.jaltedex.milan.plugin.GPSUtil
import com.jaltedex.milan.plugin.TN

class StoreRvAdapter(private val mFragmentManager: FragmentManager) : RecyclerView.Adapter<StoreRvAdapter.MyViewHolder>() {

    /**
     * setData copies elements into this list, so later changes to the caller's list do not reach
     * the adapter. getData returns this same instance, so the RecyclerView sees changes made
     * through it only after a notify call.
     */
    private val list = ArrayList<Store>()

    fun setData(data: ArrayList<Store>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun getData() = list

    /**
     * Passing parent with attachToRoot false gives the row layout params from the RecyclerView
     * without adding it twice.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.store_item_fragment, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(list[position])
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These view lookups can return null, and bindData dereferences them with !!, so
         * store_item_fragment must contain all four ids.
         */
        val tv_name = view.findViewById<TextView>(R.id.tv_name)
        val tv_address = view.findViewById<TextView>(R.id.tv_address)
        val tv_distance = view.findViewById<TextView>(R.id.tv_distance)
        val v_item = view.findViewById<LinearLayout>(R.id.item_view)

        private fun openGaoDeMapApp(lat: Double, lon: Double, title: String) {
            val ds = GPSUtil.bd09_To_Gcj02(lat, lon)
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                val s = String.format(
                    "androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%s&lon=%s&dev=0",
                    itemView.context.getString(R.string.app_name), Uri.encode(title), ds[0], ds[1]
                )
                intent.data = Uri.parse(s)
                itemView.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                TN.showToast("没有安装高德地图")
            }

        }

        /**
         * Latitude and longitude go into the URI unencoded, in that order, for example 31.2 and
         * 121.5 give "location=31.2,121.5". Title and content are passed through Uri.encode. When
         * no installed app handles the URI, startActivity throws ActivityNotFoundException, which
         * leads to the TN call in the catch.
         */
        fun openBaiduMapApp(lat: Double, lon: Double, title: String, content: String) {
            try {
                val intent = Intent()
                val s = String.format(
                    "baidumap://map/marker?location=%s,%s&title=%s&content=%s&traffic=on&src=andr.baidu.openAPIdemo",
                    lat, lon, Uri.encode(title), Uri.encode(content)
                )
                intent.data = Uri.parse(s)
                itemView.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                TN.showToast("没有安装百度地图")
            }

        }

        fun bindData(store: Store) {
            tv_name!!.text = store.storeName
            // The address parts are joined with no separators, so "A", "B", "C" and "D" give
            // "ABCD". The same string is passed as the marker content.
            val s = store.shAddrProv + store.shAddCity + store.shAddSt + store.shAddBuilding
            tv_address!!.text = s
            tv_distance!!.text = itemView.context.getString(R.string.base_format_distance, store.distance)
            // A new listener replaces the old one on every bind, so a recycled holder always opens
            // the store it currently shows.
            v_item!!.setOnClickListener {
                TN.showNoticeDialog("提示", "将要打开百度地图导航", DialogInterface.OnClickListener { _, _ ->
                    openBaiduMapApp(store.shLat, store.shLng, store.storeName, s)
                }, null, mFragmentManager, "storeDialog")
            }
        }

    }

}
