/*
 * Persists strings, booleans and objects in one private SharedPreferences file. Objects go through
 * Java serialization and Base64 into a string entry, and getObject reverses that path. Every write
 * goes through one shared Editor and is applied asynchronously, and a missing string key reads as
 * an empty string.
 */
package com.jaltedex.milan.plugin

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.jaltedex.milan.base.App
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object SharedPreferencesUtil {

    private const val FILE_NAME = "milan_sp"

    /**
     * Opened lazily from App.instance. Because mSpEditor's initializer calls mSp.edit() as soon as
     * the object is first touched, App.instance must be set before any call.
     */
    private val mSp: SharedPreferences by lazy {
        App.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * One Editor is reused for every put, and each put applies immediately, so writes are not
     * batched across calls.
     */
    private var mSpEditor: SharedPreferences.Editor = mSp.edit()


    fun getString(key: String): String {
        // Missing keys and stored nulls both read as an empty string.
        return mSp.getString(key, "") ?: ""
    }

    fun getBoolean(key: String, value: Boolean): Boolean {
        return mSp.getBoolean(key, value)
    }

    fun putBoolean(key: String, value: Boolean) {
        mSpEditor.putBoolean(key, value)
        mSpEditor.apply()
    }


    fun putString(key: String, value: String) {
        mSpEditor.putString(key, value)
        mSpEditor.apply()
    }

    fun putObject(key: String, saveObject: Any) {
        // If serialization fails, Object2String returns null, and putString with null removes the
        // key.
        mSpEditor.putString(key, Object2String(saveObject))
        mSpEditor.apply()
    }

    @JvmOverloads
    fun getObject(key: String, defaultObject: Any? = null): Any? {
        val objectString = getString(key)
        // Only a missing or empty entry returns defaultObject. A stored string that fails to decode
        // returns null instead.
        return if (objectString.isNotEmpty()) {
            String2Object(objectString)
        } else {
            defaultObject
        }
    }

    /**
     * Object转String
     *
     * @param obj 传入对象
     * @return Base64编码的String
     */
    private fun Object2String(obj: Any): String? {
        // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节数据
        val bos = ByteArrayOutputStream()
        // 然后将得到的字符数据装载到ObjectOutputStream
        try {
            val oos = ObjectOutputStream(bos)
            // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
            oos.writeObject(obj)
            // 最后，用Base64.encode将字节文件转换成Base64编码，保存String文件
            val objStr = String(Base64.encode(bos.toByteArray(), Base64.DEFAULT))
            oos.close()
            return objStr
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * String转Object
     */
    private fun String2Object(objectString: String): Any? {
        // Catches every Exception, so bad Base64, truncated data or an unknown class all make this
        // return null.
        try {
            // 对Base64格式的字符串进行解码
            val buffer = Base64.decode(objectString.toByteArray(), Base64.DEFAULT)
            // 一样，通过字节数组，构建ByteArrayInputStream对象
            val bais = ByteArrayInputStream(buffer)
            // 然后，就像还原情境一样，将对象的状态还原
            val ois = ObjectInputStream(bais)
            // 通过 readObject 从 ObjectInputStream 还原对象
            val ret = ois.readObject()
            ois.close()
            return ret
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
