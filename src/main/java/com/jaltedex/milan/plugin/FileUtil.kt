/*
 * Resolves the app's base storage directory, which is external storage when it is mounted and the
 * internal files directory otherwise, plus a tmp subdirectory within it, creating each on demand.
 */
package com.jaltedex.milan.plugin

import android.os.Environment
import com.jaltedex.milan.base.App
import java.io.File

object FileUtil {
    /**
     * Recomputed on each access, so the result follows the current mount state.
     */
    private val mBaseDir: File
        get() {
            val dir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                File(Environment.getExternalStorageDirectory(), "MiLan")
            } else {
                App.instance.filesDir
            }

            return tryMakeDirs(dir)
        }

    private fun tryMakeDirs(dir: File): File {
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun getTmpDir(): File {
        val tmpDir = File(mBaseDir, "tmp")
        return tryMakeDirs(tmpDir)
    }


    fun getBaseDir(): File {
        return mBaseDir
    }
}
