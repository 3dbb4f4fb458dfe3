/*
 * Shows the signed-in user's profile and lets them edit and save it. onCreate requests the profile
 * first and then wires the views in initView. getData posts the shared token, stores the returned
 * user in Constants.user and fills the fields when its callback runs. The date and sex pickers
 * write straight into their text views. saveData checks the email, then sends every field's
 * displayed text back. Both the back button and a successful save finish with result code 10.
 */
package com.jaltedex.milan.moudle.my.activity

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jaltedex.milan.R
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.activity.BaseActivity
import com.jaltedex.milan.base.bean.User
import com.jaltedex.milan.moudle.my.MyFragment
import com.jaltedex.milan.plugin.TN
import com.jaltedex.milan.plugin.net.INetCallBack
import com.jaltedex.milan.plugin.net.NetHelper
import kotlinx.android.synthetic.main.activity_my_info.*
import org.json.JSONObject
import java.util.Calendar
import java.util.regex.Pattern

class MyInfoActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_info)
        getData()
        initView()
    }

    fun initView(){
        tv_my_title.text ="个人信息"
        // Back returns result code 10, the same code a successful save uses, so the caller gets 10
        // either way.
        ll_my_left.setOnClickListener{
            var intent = Intent(this,MyFragment::class.java )
            setResult(10,intent)
            finish()
        }

        tv_data.setOnClickListener {
            // The picker opens on today's date because these Calendar fields come from the current
            // time.
            var calendar = Calendar.getInstance()
            DatePickerDialog(this,DatePickerDialog.OnDateSetListener{view, pickedYear, pickedMonth, pickedDay ->
                        year = pickedYear
                        month = pickedMonth
                        day = pickedDay
                        // DatePicker months are zero-based, so choosing the third month gives
                        // pickedMonth 2 and the text shows 3. Month and day are not zero-padded,
                        // so single digits stay single.
                        var date = "" + pickedYear +"-" + (pickedMonth+1) + "-" + day
                        tv_data.text = date
            },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE)).show()
        }

        tv_save.setOnClickListener {
            saveData()
        }

        tv_sex.setOnClickListener {
            showSexDialog()
        }

    }

    /**
     * Returns false for null. An empty string also fails, because the pattern needs at least two
     * characters before '@'.
     */
    fun isEmail(strEmail: String?): Boolean {
        if (strEmail == null) return false
        val strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}\$"
        val p = Pattern.compile(strPattern)
        val m = p.matcher(strEmail)
        return m.matches()
    }

    /**
     * These hold the last date picked in the dialog. month keeps the picker's zero-based value.
     */
    var day = 0
    var month = 0
    var year = 0

    private fun showSexDialog() {
        var sex = arrayOf("男","女")
        var builder = AlertDialog.Builder(this)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setTitle("请选择性别")

        // Tapping an item writes it to tv_sex at once. Item 0 is preselected but is not written
        // until it is tapped.
        builder.setSingleChoiceItems(sex,0,DialogInterface.OnClickListener { _, i ->
            tv_sex.text = sex[i]
        })

        // Both buttons only close the dialog, so a choice already shown in tv_sex stays whichever
        // button is pressed.
        builder.setPositiveButton("确定",DialogInterface.OnClickListener { dialogInterface, i ->})

        builder.setNegativeButton("取消",DialogInterface.OnClickListener { dialogInterface, i ->  })

        builder.show()
    }


    fun getData(){
        var jsonObject = JSONObject()
        jsonObject.put("token", Constants.token)
        NetHelper().execute("getMyInfo", jsonObject.toString(), object : INetCallBack {
            override fun onPreExecute() {

            }

            override fun onSuccess(response: String) {
                val gson = Gson()
                // The user object is read from the response's "data" wrapper and replaces the
                // shared Constants.user before the fields are filled from it.
                val dataElement = JsonParser().parse(response).asJsonObject.get("data")
                val user = dataElement.asJsonObject.getAsJsonObject("user")
                Constants.user = gson.fromJson(user, User::class.java)

                et_phone_num.text = Editable.Factory.getInstance().newEditable(Constants.user.phone)
                et_name.text = Editable.Factory.getInstance().newEditable(Constants.user.name)
                tv_sex.text = Editable.Factory.getInstance().newEditable(Constants.user.sex)
                var birth=Constants.user.birth
                var date=""
                // Keeps only the first ten characters, so a value shaped like "yyyy-MM-dd
                // HH:mm:ss" is shown as "yyyy-MM-dd". Shorter values are shown unchanged.
                if(birth.length>10){
                    date=birth.subSequence(0,10).toString()
                }else{
                    date=birth
                }
                tv_data.text = date
                et_email.text= Editable.Factory.getInstance().newEditable(Constants.user.email)
            }

            override fun onFail(message: String, status: Int) {
                TN.showToast(message)
            }

            override fun onCancelled() {

            }
        })
    }


    fun saveData() {
        // Validation stops the request before anything is sent, so an invalid email never reaches
        // the server.
        if (!isEmail(et_email.text.toString())) {
            Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_LONG).show()
            return
        }
        var jsonObject = JSONObject()
        jsonObject.put("token", Constants.token)
        jsonObject.put("phone", et_phone_num.text.toString())
        jsonObject.put("name", et_name.text.toString())
        // Birth and sex are sent exactly as displayed, so birth goes in the picker's unpadded form
        // or in the trimmed server form.
        jsonObject.put("birth", tv_data.text.toString())
        jsonObject.put("email", et_email.text.toString())
        jsonObject.put("sex",tv_sex.text.toString())

        NetHelper().execute("updateMyInfo", jsonObject.toString(), object : INetCallBack {
            override fun onPreExecute() {
            }

            override fun onSuccess(response: String) {
                TN.showToast("修改成功")
                var intent = Intent(this@MyInfoActivity, MyFragment::class.java)
                setResult(10, intent)
                finish()
            }

            override fun onFail(message: String, status: Int) {
                TN.showToast(message)
            }

            override fun onCancelled() {
            }
        })
    }

}
