package com.alibaba.wireless.cbukmmcommon.log

import android.content.Context
import com.alibaba.wireless.util.AppUtil
import java.io.File

/**
 * The log tool's small stores: named text files in the app's files folder (kmm/), and the
 * switches a developer sets in the "kmm_log" preferences.
 */
object FileUtil {
    private const val DIR = "kmm"
    private const val PREFS = "kmm_log"

    fun getValueFromPreference(key: String): String? =
        AppUtil.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)

    /** The file's text, or null when it was never stored. */
    fun fileContent(name: String): String? {
        val file = File(File(AppUtil.getApplication().filesDir, DIR), name)
        return if (file.isFile) file.readText() else null
    }

    fun storeFile(name: String, data: String) {
        val dir = File(AppUtil.getApplication().filesDir, DIR)
        dir.mkdirs()
        File(dir, name).writeText(data)
    }
}
