package com.alibaba.lite.cache

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Keeps the last home component data (as JSON text) in one file under the app's files dir, so
 * the home page can show it when a later request fails.
 */
class NewHomeCacheManager(context: Context) {

    private val cacheFile = File(File(context.filesDir, DIR), FILE)

    /** Replaces the cached text; a null or empty text removes the cache. */
    @Synchronized
    fun writeCache(json: String?) {
        try {
            if (json.isNullOrEmpty()) {
                cacheFile.delete()
                return
            }
            cacheFile.parentFile?.mkdirs()
            val tmp = File(cacheFile.parentFile, "$FILE.tmp")
            tmp.writeText(json, Charsets.UTF_8)
            if (!tmp.renameTo(cacheFile)) {
                cacheFile.writeText(json, Charsets.UTF_8)
                tmp.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, "writeCache failed", e)
        }
    }

    /** The cached text, or null when nothing was cached or it can't be read. */
    @Synchronized
    fun readCache(): String? {
        return try {
            if (cacheFile.isFile) cacheFile.readText(Charsets.UTF_8) else null
        } catch (e: Exception) {
            Log.e(TAG, "readCache failed", e)
            null
        }
    }

    @Synchronized
    fun clearCache() {
        cacheFile.delete()
    }

    companion object {
        private const val TAG = "NewHomeCacheManager"
        private const val DIR = "new_home_cache"
        private const val FILE = "home_component_data.json"
    }
}
