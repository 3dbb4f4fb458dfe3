/*
 * Shows the signed-in user's profile page and lets the user change the avatar or log out. initData
 * fills the views from the shared Constants.user. It runs when the page becomes visible, after
 * getData fetches the profile with the stored token, and on every MessageEvent from the default
 * EventBus. A confirmed log-out clears the token and user locally, then tells the server. An
 * avatar change goes from a bottom dialog to the camera, which writes into the photoPath file, or
 * to the album picker; onActivityResult then resolves a local file path, upload sends the file,
 * and uploadPath stores the returned server path on the profile, with initPhotoPath having to run
 * first in onActivityCreated because the dialog and camera intent read photoPath.
 */
package com.jaltedex.milan.moudle.my

import android.app.Dialog
import android.app.FragmentManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jaltedex.milan.R
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.KeyString
import com.jaltedex.milan.base.bean.MessageEvent
import com.jaltedex.milan.base.bean.User
import com.jaltedex.milan.moudle.code.MemberCodeDialog
import com.jaltedex.milan.moudle.login.LoginActivity
import com.jaltedex.milan.moudle.my.activity.HelpActivity
import com.jaltedex.milan.moudle.my.activity.MyInfoActivity
import com.jaltedex.milan.moudle.my.activity.PurchaseHistoryActivity
import com.jaltedex.milan.moudle.my.activity.ServiceListActivity
import com.jaltedex.milan.moudle.my.activity.ShareActivity
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.SharedPreferencesUtil
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.imageLoader.ImageLoaderUtil
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class MyFragment : Fragment() {

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; uploadPath uses it to reload the avatar image.
     */
    var handler = Handler()

    private val memberCodeDialog = MemberCodeDialog()

    private var mHeadOptions = RequestOptions()
        .centerCrop()
        .transform(CircleCrop())
        .placeholder(R.drawable.base_head_default)
        .error(R.drawable.base_head_default)
        .priority(Priority.HIGH)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView and the other view helpers reach widgets through view!!, which is set by the
        // time onViewCreated runs, so this call cannot move into onCreateView.
        initView()

        // Registration lets onMessageEvent receive posts; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initPhotoPath needs context!!, which is attached by this point.
        initPhotoPath()
    }

    /**
     * Set once by initPhotoPath to a path ending in image/tmp.jpg; the avatar dialog, the camera
     * intent and onActivityResult all use this same single file.
     */
    private var photoPath: String? = null

    /**
     * Runs from onActivityCreated, when context is non-null, and must finish before
     * showHeadImageDialog or the camera intent, which read photoPath. The external cache is used
     * when storage is mounted or not removable. Otherwise the internal cache is used.
     */
    private fun initPhotoPath() {
        // Picks the external cache when storage is mounted or not removable; externalCacheDir can
        // still come back null, which the next step handles.
        val cacheDir: File? = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            context!!.externalCacheDir
        } else {
            context!!.cacheDir
        }

        // Fallback used when no cache directory was returned, built by hand under the external
        // storage root and the package name.
        var cachePath = if (cacheDir == null) {
            (Environment.getExternalStorageDirectory().path + "/Android/data/" + context!!.packageName + "/cache/" + File.separator)
        } else {
            cacheDir.path
        }
        // Example: a cache path of /c gives /c/image/ here and /c/image/tmp.jpg after the append
        // below.
        photoPath = cachePath + File.separator + "image" + File.separator

        var file = File(photoPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        // Appended only after mkdirs, so the image directory is created and never a folder named
        // tmp.jpg.
        photoPath += "tmp.jpg"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onViewCreated so the bus stops calling onMessageEvent.
        EventBus.getDefault().unregister(this)
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread; every MessageEvent,
     * whatever it carries, just redraws the views from Constants.user.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        initData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the page becomes visible the cached user is redrawn, and the server is asked
        // only when the cached phone is empty.
        if (isVisibleToUser) {
            initData()
            if (Constants.user.phone.isEmpty()) {
                getData()
            }
        }
    }

    private fun getData() {
        // Without a token no request is sent; the login screen opens instead.
        if (Constants.token.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
            return
        }

        val obj = JSONObject()
        obj.put("token", Constants.token)
        // The request body is a JSON object holding only the token; the callbacks below show and
        // hide the loading overlay around it.
        NetHelper().execute("getMyInfo", obj.toString(), object : INetCallBack {
            override fun onPreExecute() {
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
            }

            override fun onSuccess(response: String) {
                // The user may have left the screen while the request ran.
                if (view == null) return
                val gson = Gson()
                // Expects a response shaped like {"data":{"user":{...}}}; Gson maps the user
                // object onto User.
                val jsonObj = JsonParser().parse(response).asJsonObject.get("data").asJsonObject
                val user = gson.fromJson<User>(jsonObj.getAsJsonObject("user"), User::class.java)
                // Replacing the shared Constants.user is what initData, and any other reader of
                // it, then shows.
                Constants.user = user
                initData()

                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            }

            override fun onFail(message: String, status: Int) {
                if (view == null) return
                TN.showToast(message)
                // The failure status is passed on to MyUtil.isToLogin together with the host
                // activity.
                MyUtil.isToLogin(activity!!, status)
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            }

            override fun onCancelled() {
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            }
        })
    }

    /**
     * Reads Constants.user fresh on each call, so it serves the first display and every refresh
     * after getData, an upload, an event or log-out.
     */
    private fun initData() {
        val user = Constants.user

        ImageLoaderUtil.with(this).displayCircleImage(user.headSculpture, view!!.findViewById<ImageView>(R.id.iv_head))
        view!!.findViewById<TextView>(R.id.tv_name).text = user.name
        view!!.findViewById<TextView>(R.id.tv_level).text = user.gradeName
        view!!.findViewById<TextView>(R.id.tv_credit).text = user.credit.toString()
        view!!.findViewById<TextView>(R.id.tv_num).text = user.consumeCount.toString()
        // Only grade ids 1, 2 and 3 pick a badge; any other id, such as 0 or 4, leaves iv_level
        // showing whatever it showed before.
        when (user.gradeId) {
            1 -> ImageLoaderUtil.with(this).displayImage(R.drawable.base_ic_level_a, view!!.findViewById<ImageView>(R.id.iv_level))
            2 -> ImageLoaderUtil.with(this).displayImage(R.drawable.base_ic_level_b, view!!.findViewById<ImageView>(R.id.iv_level))
            3 -> ImageLoaderUtil.with(this).displayImage(R.drawable.base_ic_level_c, view!!.findViewById<ImageView>(R.id.iv_level))
        }
    }

    private fun initView() {
        // The overlay starts hidden; getData and upload turn it on while a request runs.
        view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE

        view!!.findViewById<LinearLayout>(R.id.ll_user).setOnClickListener {
            // The profile, purchase-history and exit rows first ask MyUtil.isLoginOut and, when it
            // returns true, clear the local session and open login instead; help, terms and share
            // open without that check.
            if (MyUtil.isLoginOut()) {
                doLoginOut()
                return@setOnClickListener
            }
            // Request code 1 makes onActivityResult call getData when the info screen closes,
            // whatever result it returns.
            startActivityForResult(Intent(activity, MyInfoActivity::class.java), 1)
        }
        view!!.findViewById<ImageView>(R.id.iv_head).setOnClickListener {
            showHeadImageDialog()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_purchase_history).setOnClickListener {
            if (MyUtil.isLoginOut()) {
                doLoginOut()
                return@setOnClickListener
            }
            startActivity(Intent(activity, PurchaseHistoryActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.ll_safe_center).setOnClickListener { }
        view!!.findViewById<LinearLayout>(R.id.ll_help_center).setOnClickListener {
            startActivity(Intent(activity, HelpActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.ll_terms_of_service).setOnClickListener {
            startActivity(Intent(activity, ServiceListActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.ll_share_app).setOnClickListener {
            startActivity(Intent(activity, ShareActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.ll_exit_user).setOnClickListener {
            if (MyUtil.isLoginOut()) {
                doLoginOut()
                return@setOnClickListener
            }
            showLoginOutDialog()
        }
    }

    private fun showHeadImageDialog() {
        //删除 photoPath
        var file = File(photoPath)
        // Removing the old capture lets onActivityResult treat the file's existence as proof that
        // the camera wrote a new photo; after a cancelled capture the file is absent and a toast
        // shows.
        if (file.exists()) {
            file.delete()
        }

        var dialog = Dialog(activity, R.style.Theme_Design_BottomSheetDialog)
        var dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_head_image, null)
        dialogView.findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            // Request codes 100 for the camera and 101 for the album select the branch taken in
            // onActivityResult.
            startActivityForResult(getCameraIntentForResult(), 100)
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.tv_aubam).setOnClickListener {
            startActivityForResult(getPhotoIntentForResult(), 101)
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)

        // A view inflated with a null parent has no layoutParams until setContentView attaches it,
        // so the full-screen width can only be set after that call.
        val layoutParams = dialogView.layoutParams
        layoutParams.width = resources.displayMetrics.widthPixels
        dialogView.layoutParams = layoutParams

        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.Animation_Design_BottomSheetDialog)
        dialog.show()
    }

    private fun getPhotoIntentForResult(): Intent {
        // ACTION_PICK returns the chosen image as a Uri in the result's data, which
        // onActivityResult turns into a file path with getPhotoPathByUri.
        val openAlbumIntent = Intent(Intent.ACTION_PICK)
        openAlbumIntent.type = "image/*"
        return openAlbumIntent
    }

    private fun getCameraIntentForResult(): Intent {
        val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With EXTRA_OUTPUT the camera writes the full image to the MediaStore Uri for photoPath
        // instead of returning a thumbnail, so the file at photoPath is what gets uploaded.
        openCameraIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            getImageContentUri(File(photoPath))
        )
        openCameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100)
        openCameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 4)
        return openCameraIntent
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content Uri; when no row matches, it inserts one with that path and returns the Uri that
     * insert gives back.
     */
    fun getImageContentUri(imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        val cursor = context!!.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ",
            arrayOf(filePath), null
        )
        // use closes the cursor after either branch.
        return cursor.use {
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                val baseUri = Uri.parse("content://media/external/images/media")
                Uri.withAppendedPath(baseUri, "" + id)
            } else {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                context!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
        }
    }

    private fun showLoginOutDialog() {
        // The dialog is shown through the host activity's framework FragmentManager, not the
        // support one this fragment belongs to.
        var manager: FragmentManager? = null
        if (activity != null) {
            manager = activity!!.fragmentManager
        }
        // The listener passed third runs loginOut; the one after it is null.
        TN.showNoticeDialog("提示", "确定要退出当前账户吗？", DialogInterface.OnClickListener { di, i ->
            loginOut()
        }, null, manager!!, "loginOutDialog")
    }

    /**
     * The token is read before doLoginOut clears it; local state is cleared and the login screen
     * opens whatever the server answers. All callbacks ignore the result.
     */
    private fun loginOut() {
        val obj = JSONObject()
        obj.put("token", Constants.token)
        doLoginOut()

        NetHelper().execute("loginout", obj.toString(), object : INetCallBack {
            override fun onPreExecute() {
            }

            override fun onSuccess(response: String) {
            }

            override fun onFail(message: String, status: Int) {
            }

            override fun onCancelled() {
            }
        })
    }

    /**
     * Clears the in-memory token and user and the stored token, redraws the now-empty profile,
     * then opens the login screen; it sends nothing to the server.
     */
    private fun doLoginOut() {
        Constants.token = ""
        Constants.user = User()
        SharedPreferencesUtil.putString(KeyString.TOKEN, "")
        initData()
        startActivity(Intent(activity, LoginActivity::class.java))
    }

    private fun upload(path: String) {
        // The overlay is shown here because onPreExecute below is empty; on success it stays on
        // until uploadPath's callbacks hide it.
        view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
        NetHelper().upload("upload", path, object : INetCallBack {
            override fun onPreExecute() {

            }

            override fun onSuccess(response: String) {
                // Expects {"data":{"filePathList":[...]}} and keeps only the first entry as the
                // uploaded file's server path.
                val json = JsonParser().parse(response).asJsonObject
                val data = json.get("data")
                val filePathList = data.asJsonObject.get("filePathList")
                val path = filePathList.asJsonArray.get(0).asString

                // The second request attaches that server path to the user's profile.
                uploadPath(path)
            }

            override fun onFail(message: String, status: Int) {
                if (view == null) return
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                Toast.makeText(context, "上传头像失败", Toast.LENGTH_LONG).show()
            }

            override fun onCancelled() {
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                Toast.makeText(context, "上传头像失败", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Sends the token and the server-side path under headSculpture; on success the path becomes
     * Constants.user.headSculpture.
     */
    private fun uploadPath(path: String) {
        val obj = JSONObject()
        obj.put("token", Constants.token)
        obj.put("headSculpture", path)
        NetHelper().execute("updatMySculpture", obj.toString(), object : INetCallBack {
            override fun onPreExecute() {

            }

            override fun onSuccess(response: String) {
                // The user may have left the screen while the request ran; the avatar is still kept.
                if (view == null) {
                    Constants.user.headSculpture = path
                    return
                }
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE

                Constants.user.headSculpture = path

                // The image load runs later on the handler's looper and reads headSculpture after
                // it has been set above.
                handler.post(object : Runnable {
                    override fun run() {
                        ImageLoaderUtil.with(this@MyFragment).displayCircleImage(Constants.user.headSculpture, view!!.findViewById<ImageView>(R.id.iv_head))
                    }
                })

                Toast.makeText(context, "上传头像成功", Toast.LENGTH_LONG).show()
            }

            override fun onFail(message: String, status: Int) {
                if (view == null) return
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                Toast.makeText(context, "上传头像失败", Toast.LENGTH_LONG).show()

            }

            override fun onCancelled() {
                view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                Toast.makeText(context, "上传头像失败", Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requests are told apart only by request code; resultCode is not checked, so each branch
        // decides from the file or from the returned data.
        if (requestCode == 1) {
            getData()
        } else if (requestCode == 100) {
            // photoPath was deleted when the dialog opened, so an existing file means this capture
            // produced it.
            if (File(photoPath).exists()) {
                upload(photoPath!!)
            } else {
                Toast.makeText(context, "未拍摄照片", Toast.LENGTH_LONG).show()
            }
        } else if (requestCode == 101) {
            // A null data means the picker returned no Uri, so nothing is uploaded.
            if (data != null) {
                // A picture whose file path can't be found (another volume or provider) isn't uploaded.
                val path = getPhotoPathByUri(context!!, data.data)
                if (path != null) upload(path) else Toast.makeText(context, "上传头像失败", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, "未选取照片", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * 根据Uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    fun getPhotoPathByUri(context: Context, uri: Uri): String? {
        // 1. 定义保存图片绝对路径的字符串
        var path: String? = null

        // 2. 若当前的SDK不低于KitKat：19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(
                context, uri
            )
        ) {
            // Document Uris are split by provider, and a provider not matched here leaves path
            // null; for example, an external-storage docId of primary:DCIM/a.jpg gives the storage
            // root plus /DCIM/a.jpg, while a non-primary volume also leaves path null.
            when {

                // 3. 若Uri的Authority为：com.android.externalstorage.documents
                isExternalStorageDocument(uri) -> {
                    // 获得当前Uri的id
                    val docId = DocumentsContract.getDocumentId(uri)
                    // 将id用":"进行分割
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // 获得类型
                    val type = split[0]
                    // 若类型为：primary
                    if ("primary".equals(type, true)) {
                        // 获得图片的绝对路径
                        path = "${Environment.getExternalStorageDirectory()}/${split[1]}"
                    }
                }

                // 4. 若Uri的Authority为：com.android.providers.downloads.documents
                isDownloadsDocument(uri) -> {
                    // 获得当前字符串的id
                    val id = DocumentsContract.getDocumentId(uri)
                    // 根据id获得路径
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        // Newer systems give prefixed ids ("raw:", "msf:") that are not row ids.
                        id.toLongOrNull() ?: return null
                    )
                    // 获得图片的绝对路径
                    path = getDataColumn(context, contentUri, null, null)


                }

                // 5. 若Uri的Authority为：com.android.providers.media.documents
                isMediaDocument(uri) -> {
                    // 获得id
                    val docId = DocumentsContract.getDocumentId(uri)
                    // Example: a media docId of image:37 splits into type image and id 37, so the
                    // Images table is queried with _id=37.
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // 获得类型
                    val type = split[0]

                    // 定义Uri
                    var contentUri: Uri? = null

                    // 根据类型获得不同的Uri
                    when (type) {
                        "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }

                    // The selection binds only the id part of the docId, so just that one row's
                    // _data is read.
                    path = getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
                }

            }
        } else if ("content".equals(uri.scheme, true)) {
            // 6. 其他类型的Uri
            path = if (isGooglePhotosUri(uri)) uri.lastPathSegment else getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, true)) {
            // 7. Uri的Scheme为File, 那么它的路径就是在uri.getPath()中返回的
            path = uri.path
        }

        // A null result means no branch found a path; onActivityResult then shows a failure toast
        // instead of uploading.
        return path
    }

    /**
     * 返回the value of the _data column(数据库中的数据字段) for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context       上下文对象
     * @param uri           数据库的路径
     * @param selection     The selection clause.
     * @param selectionArgs The selection arguments.
     * @return 给定路径到数据库中的数据
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        // Declared outside try so the finally block can close whatever the query returned.
        var cursor: Cursor? = null
        // 定义选择语句的_data参数
        val column = MediaStore.Images.Media.DATA
        // 定义选择结果的列表
        val projection = arrayOf(column)

        try {
            // 根据上述述句获得结果
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            // Only the first row's _data is read; an empty or null cursor falls through to return
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                // 得到_data列的所在索引
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                // 返回根据数据库连接和_data字段的到图片路径
                return cursor.getString(columnIndex)
            }
        } finally {
            // Runs on the early return too, so the cursor is closed on every path.
            cursor?.close()
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    private fun isGooglePhotosUri(uri: Uri): Boolean {
        // A Uri from this authority skips the query: getPhotoPathByUri takes its lastPathSegment
        // as the path.
        return "com.google.android.apps.photos.content" == uri.authority
    }
}
