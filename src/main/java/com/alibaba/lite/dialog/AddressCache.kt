/*
 * A two-level cache of AddressNode lists keyed by the upper string: an in-memory HashMap backed by
 * SharedPreferences. put writes both levels. getDisk parses the stored id,name|id,name text and
 * refills memory, so callers try getMemory before getDisk. Only id and name survive the disk round
 * trip; leafFlag and children come back as defaults.
 */
package com.alibaba.lite.dialog

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.wireless.util.AppUtil
import java.util.HashMap

object AddressCache {
    private const val PREF_NAME = "xhs_address_cache"
    /**
     * Fetched from the application context on every access rather than held.
     */
    private val prefs: SharedPreferences
        get() = AppUtil.getApplication()
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    
    private const val KEY_PREFIX = "addr_"
    
    // ===== 一级缓存：内存 =====
    private val memCache = HashMap<String, List<AddressNode>>()
    
    /** 读取内存缓存 */
    fun getMemory(upper: String): List<AddressNode>? = memCache[upper]
    
    /** 读取磁盘缓存（同步） */
    fun getDisk(upper: String): List<AddressNode>? {
        val raw = prefs.getString(KEY_PREFIX + upper, null) ?: return null
        return try {
            raw.takeIf { it.isNotEmpty() }?.split("|")?.mapNotNull {
                // limit = 2 keeps commas inside the name, so "11,A,B" gives id 11 and name "A,B".
                // Entries with no comma are dropped.
                val parts = it.split(",", limit = 2)
                if (parts.size == 2) AddressNode(parts[0], parts[1]) else null
            }?.takeIf { it.isNotEmpty() }?.also { 
                memCache[upper] = it // 回写内存
            }
        } catch (e: Exception) {
            null
        }
    }
    
    /** 写入两级缓存 */
    fun put(upper: String, nodes: List<AddressNode>) {
        // An empty list is never stored, so it cannot overwrite an existing entry.
        if (nodes.isEmpty()) return
        // 内存
        memCache[upper] = nodes
        // 磁盘
        val raw = nodes.joinToString("|") { "${it.id},${it.name}" }
        prefs.edit().putString(KEY_PREFIX + upper, raw).apply()
    }
    
    /** 仅清理内存 */
    fun clearMemory() = memCache.clear()
    
    /** 全部清理 */
    fun clearAll() {
        memCache.clear()
        // clear() wipes every key in this preferences file, not only addr_ entries.
        prefs.edit().clear().apply()
    }
}
