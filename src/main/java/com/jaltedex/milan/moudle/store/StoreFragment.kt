/*
 * Shows nearby stores on a Baidu map and in a sliding list, centred on the user's position.
 * onViewCreated builds the list, configures the map and the location client, then sets a fixed
 * starting camera target. Each location fix from MyLocationListener draws the position on the map.
 * It also writes the new and previous coordinates into the shared Constants fields. When the
 * fragment becomes visible, setUserVisibleHint compares those fields and calls getData if the
 * position moved or the list is empty. A successful response fills the adapter, and initData
 * redraws one marker per store.
 */
package com.jaltedex.milan.moudle.store

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.model.LatLng
import com.google.gson.JsonParser
import com.jaltedex.milan.R
import com.jaltedex.milan.base.App
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.moudle.store.adapter.StoreRvAdapter
import com.jaltedex.milan.moudle.store.bean.Store
import com.jaltedex.milan.plugin.LogUtil
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import com.jaltedex.milan.plugin.view.SpaceItemDecoration
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import org.json.JSONObject

/**
 * 门店 界面
 */

class StoreFragment : Fragment() {


    /**
     * Receives the fragment's resume, pause and destroy calls, so the map follows the fragment
     * lifecycle.
     */
    private lateinit var mMapView: MapView
    private lateinit var mBaiduMap: BaiduMap
    private lateinit var mLocationClient: LocationClient
    /**
     * An inner class, so each fix can reach mBaiduMap and drawCircle.
     */
    private lateinit var myListener: MyLocationListener
    /**
     * Holds the current store list. An itemCount of 0 makes setUserVisibleHint fetch data, and
     * initData reads its data to place the markers.
     */
    private lateinit var mAdapter: StoreRvAdapter

    /**
     * Throws when the fragment has no view, such as after its view is destroyed. For that reason
     * onSuccess and onFail check view first.
     */
    private fun requireView(): View = view!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initMapView must run before toTianjin, because toTianjin uses mBaiduMap, which is
        // assigned there.
        initView()
        initMapView()
        toTianjin()      // 定位到天津市
    }

    /* 初始化基本视图 */
    private fun initView() {
        requireView().findViewById<LinearLayout>(R.id.ll_left).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.store_toolbar_title)
        // Lets the sliding panel rest at an anchor of 0.6 of its range between collapsed and
        // expanded.
        requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setAnchorPoint(0.6f)
        // Stays hidden until getData's onPreExecute shows it.
        requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(SpaceItemDecoration(1))
        // The adapter gets the activity's framework fragmentManager, not the support one. This
        // fails if the fragment is not attached.
        mAdapter = StoreRvAdapter(activity!!.fragmentManager)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }

    /**
     * 地图初始化
     */
    private fun initMapView() {
        mMapView = requireView().findViewById(R.id.b_map_view)
        mBaiduMap = mMapView.map
        // The user can zoom only between level 4 (widest) and level 15 (closest).
        mBaiduMap.setMaxAndMinZoomLevel(15f, 4f)         // 地图最大缩放和最小缩放级别
        // Needed for the MyLocationData set in onReceiveLocation to be drawn.
        mBaiduMap.isMyLocationEnabled = true      // 开启定位功能

        /* 定位初始化 */
        myListener = MyLocationListener()
        // Created with the application-wide context from App.instance, not the hosting activity.
        mLocationClient = LocationClient(App.instance)
        mLocationClient.registerLocationListener(myListener)

        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy // 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.coorType = "bd09ll" // 可选，默认gcj02，设置返回的定位结果坐标系
        // 300000 ms means a new fix, and a new onReceiveLocation call, about every five minutes.
        option.scanSpan = 300000                    // 定位请求间隔，单位毫秒
        option.openGps = true                       // 可选，设置是否使用gps，默认false
        mLocationClient.setLocOption(option)
        // From here, fixes go to myListener until onDestroy calls stop.
        mLocationClient.start()
    }

    /**
     * @param lat 纬度
     * @param lng 经度
     * @return 门店图标叠加物
     */

    private fun newMapOverlay(lat: Double, lng: Double): MarkerOptions {
        // 创建经纬度
        val latLng = LatLng(lat, lng)
        // 转化Bitmap
        val bitmap = BitmapDescriptorFactory.fromResource(R.drawable.store_ic_gcoding)
        // Every store gets the same icon. Only its position differs.
        return MarkerOptions().position(latLng).icon(bitmap)
    }


    /*
    * Lifecycle method
    * */

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        // The map and the location client are released before the fragment's own teardown.
        // Resume and pause call super first instead.
        mLocationClient.stop()
        mMapView.onDestroy()
        super.onDestroy()
    }


    /*
    * Others
    * */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // True when either coordinate differs from the value saved before the last fix. For
        // example, latitude 39.12 against an old 39.12 with longitude 117.3 against 117.2 gives
        // true.
        val update = !(Constants.latitude == Constants.latitudeOld && Constants.longitude == Constants.longitudeOld)
        if (isVisibleToUser) {
            // visible
            if (mAdapter.itemCount == 0 || update) {   // 无数据或位置已变化
                getData()
            }
        }

    }


    /**
     * 定位SDK监听函数
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            // 获取经纬度
            val latitude = location.latitude
            val longitude = location.longitude
            // The fix's radius is passed on as the accuracy of the my-location layer.
            val error = location.radius       // 定位精度
            val errorCode = location.locType
            LogUtil.d(StoreFragment::class.java, "百度定位 监听接口 latitude:$latitude longitude:$longitude errorCode：$errorCode")
            // A failed fix (no permission, no signal) carries no usable position.
            if (errorCode != BDLocation.TypeGpsLocation && errorCode != BDLocation.TypeNetWorkLocation
                    && errorCode != BDLocation.TypeOffLineLocation) return
            // Holds the data the my-location layer draws: accuracy, heading and position.
            val locData = MyLocationData.Builder()
                    .accuracy(error)
                    .direction(location.direction)     // 设置手机自身朝向方向
                    .latitude(latitude)
                    .longitude(longitude)
                    .build()
            mBaiduMap.setMyLocationData(locData)
            // Each accepted fix adds another circle without removing earlier ones. Only
            // mBaiduMap.clear in initData removes them.
            drawCircle(latitude, longitude)
            // 缓存上次的经纬度
            val tmpLat: Double = Constants.latitude
            val tmpLng: Double = Constants.longitude
            Constants.latitude = latitude
            Constants.longitude = longitude

            // Constants.latitude already holds the new fix here, so this tests the new latitude.
            // Moving from 39.10 to 39.12 keeps 39.10 as the old value, so update becomes true. A
            // latitude of 0.0 sets the old values equal to the new ones, so no change is detected.
            if (Constants.latitude != 0.0) {
                Constants.latitudeOld = tmpLat
                Constants.longitudeOld = tmpLng
            } else {
                Constants.latitudeOld = latitude
                Constants.longitudeOld = longitude
            }
        }

        // 画圈
        private fun drawCircle(lat: Double, lng: Double) {
            val latlng = LatLng(lat, lng)
            // Fill and stroke use the same ARGB colour, whose 0x66 alpha makes them translucent.
            // The radius is in metres.
            val circle: OverlayOptions = CircleOptions().fillColor(0x6663A1EC)
                    .center(latlng).stroke(Stroke(1, 0x6663A1EC))
                    .radius(1400)
            mBaiduMap.addOverlay(circle)
        }
    }


    /* 网络请求 */
    private fun getData() {
        // Sends whatever the latest fix left in Constants. Before any fix, these are the fields'
        // initial values.
        val json = JSONObject()
        json.put("currentShLat", Constants.latitude)
        json.put("currentShLng", Constants.longitude)
        NetHelper().execute("getNearbyStoreList", json.toString(), object : INetCallBack {
            override fun onPreExecute() {
                // Shows the loading view while the request runs. onSuccess, onFail and onCancelled
                // hide it again.
                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
            }

            override fun onSuccess(result: String) {
                // The user may have left the screen while the request ran.
                if (view == null) return
                val jsonParser = JsonParser()
                val jsonElement = jsonParser.parse(result)
                // Expects a body of the form {"data":{"nearbyStoreList":[...]}}. A missing key or
                // the wrong type throws here.
                val dataJson = jsonElement.asJsonObject["data"]
                val nearbyStoreListJsonArray = dataJson.asJsonObject.getAsJsonArray("nearbyStoreList")
                val nearbyStoreList = MyUtil.jsonToArrayList(nearbyStoreListJsonArray.toString(), Store::class.java)
                // Replaces the list first, so initData draws markers from the same data the list
                // shows.
                mAdapter.setData(nearbyStoreList)
                initData()
                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            }

            override fun onFail(description: String, code: Int) {
                if (view == null) return
                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            }

            override fun onCancelled() {
                requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            }
        })
    }

    /* 设置覆盖物位置 */
    private fun initData() {
        // Removes every overlay, which includes the location circles as well as the old store
        // markers.
        mBaiduMap.clear()
        val markers: MutableList<OverlayOptions> = ArrayList()
        for (store in mAdapter.getData()) {
            markers.add(newMapOverlay(store.shLat, store.shLng))
        }
        mBaiduMap.addOverlays(markers)
    }

    /* 定位到天津市 */
    private fun toTianjin() {
        val builder = MapStatus.Builder()
        // LatLng takes latitude first. This is only the starting target, and the map does not
        // follow later location fixes.
        builder.target(LatLng(39.12, 117.2))
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }


}
