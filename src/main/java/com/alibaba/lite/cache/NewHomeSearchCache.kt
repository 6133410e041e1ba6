package com.alibaba.lite.cache

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.lite.next.respository.dto.HomeComponentDataResponse
import com.alibaba.wireless.util.AppUtil

/**
 * Reads the bundled home-search protocol (search entries, welcome titles) from the app's assets,
 * so the home page has entries before the network answers.
 */
object NewHomeSearchCache {

    private const val TAG = "NewHomeSearchCache"

    /** The asset at [assetPath] parsed as a home component response, or null when absent or unreadable. */
    @JvmStatic
    fun readSearchEntryAssets(assetPath: String): HomeComponentDataResponse? {
        val context = AppUtil.getApplication() ?: return null
        return try {
            val text = context.assets.open(assetPath).bufferedReader(Charsets.UTF_8).use { it.readText() }
            JSON.parseObject(text, HomeComponentDataResponse::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "readSearchEntryAssets $assetPath failed", e)
            null
        }
    }
}
