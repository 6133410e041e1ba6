/*
 * Reads remote Orange configuration for per-business allow-lists (debug logging, monitoring,
 * view-holder cache, same-item no-bind), a monitor sampling rate and three boolean switches. init
 * registers one listener on two namespaces, and each callback reloads every key of the namespace
 * that changed, updates the in-memory fields and stores the raw strings through
 * CyberSharedPreferenceUtil. List and rate getters fill a still-null field from those stored
 * strings on first use, so the previous run's values apply before Orange answers. Boolean switches
 * are read from preferences when the object is first initialized and afterwards change only
 * through the listener.
 */
package com.alibaba.wireless.cyber.v2.config

import com.taobao.orange.OrangeConfig

object CyberConfigCenter {

    /**
     * namespace
     */
    private const val CONFIG_SPACE_NAME_CYBER_PERFORMANCE_AND_MONITOR = "cyber_performance_and_monitor"
    private const val CONFIG_SPACE_NAME_CYBER_ITERATION_SWITCH_AND_EXPERIMENT = "cyber_iteration_switch_and_experiment"

    /**
     * key
     */
    private const val CONFIG_KEY_DEBUG_LOG_BIZ_LIST = "debug_log_biz_list"
    private const val CONFIG_KEY_MONITOR_SAMPLING_RATE = "monitor_sampling_rate"
    private const val CONFIG_KEY_DX_MONITOR_BIZ_LIST = "dx_monitor_biz_list"
    private const val CONFIG_KEY_NATIVE_MONITOR_BIZ_LIST = "native_monitor_biz_list"
    private const val CONFIG_KEY_SAME_ITEM_NO_BIND_BIZ_LIST = "same_item_no_bind_biz_list"
    private const val CONFIG_KEY_CYBER_MONITOR_BIZ_LIST = "cyber_monitor_biz_list"
    private const val CONFIG_KEY_VIEWHOLDER_CACHE_BIZ_LIST = "viewholder_cache_biz_list"
    private const val CONFIG_KEY_NATIVE_TEMPLATE_HASH_IGNORE_VERSION_AND_URL = "native_template_hash_ignore_version_and_url"
    private const val CONFIG_KEY_DX_TEMPLATE_REUSE = "dx_template_reuse"
    private const val CONFIG_KEY_ALD_MORE_TRACK_DATA = "ald_more_track_data"

    /**
     * Null means "not loaded yet": either the listener or the first getter call fills the field,
     * and the getters treat null as the cue to read preferences.
     */
    private var debug_log_biz_list: List<String>? = null
    private var monitor_sampling_rate: Double? = null
    private var dx_monitor_biz_list: List<String>? = null
    private var native_monitor_biz_list: List<String>? = null
    private var same_item_no_bind_biz_list: List<String>? = null
    private var cyber_monitor_biz_list: List<String>? = null
    private var viewholder_cache_biz_list: List<String>? = null
    /**
     * Read once at object initialization; toBoolean yields true only for "true" in any letter
     * case, so any other stored text turns the switch off, while the "true" default turns it on
     * when nothing is stored.
     */
    private var native_template_hash_ignore_version_and_url: Boolean = CyberSharedPreferenceUtil.getString(CONFIG_KEY_NATIVE_TEMPLATE_HASH_IGNORE_VERSION_AND_URL, "true").toBoolean()
    private var dx_template_reuse: Boolean = CyberSharedPreferenceUtil.getString(CONFIG_KEY_DX_TEMPLATE_REUSE, "true").toBoolean()
    private var ald_more_track_data: Boolean = CyberSharedPreferenceUtil.getString(CONFIG_KEY_ALD_MORE_TRACK_DATA, "true").toBoolean()

    /**
     * Guards init so that repeated calls register the listener only once.
     */
    private var init = false

    fun init() {
        if (init) {
            return
        }
        // The listener ignores the status argument and always reloads every key of the notified
        // namespace.
        OrangeConfig.getInstance().registerListener(
            arrayOf(
                CONFIG_SPACE_NAME_CYBER_PERFORMANCE_AND_MONITOR,
                CONFIG_SPACE_NAME_CYBER_ITERATION_SWITCH_AND_EXPERIMENT
            ),
            { namespace, status -> initConfig(namespace) },
            true
        )
        init = true
    }

    /**
     * Each key is read with a default, so a key removed remotely resets its field to that default
     * rather than keeping the previous value; the stored string is the same text that was parsed.
     */
    private fun initConfig(namespace: String) {
        if (namespace == CONFIG_SPACE_NAME_CYBER_PERFORMANCE_AND_MONITOR) {
            // Unlike the later lists, this value is not trimmed before splitting, so surrounding
            // spaces stay on the first and last entries.
            OrangeConfig.getInstance().getConfig(namespace, CONFIG_KEY_DEBUG_LOG_BIZ_LIST, "").run {
                // Entries are not trimmed individually: "a,b" gives ["a","b"], but "a, b" gives
                // ["a"," b"], which does not match "b"; an empty value gives [""], matching no
                // non-empty biz.
                debug_log_biz_list = split(",")
                CyberSharedPreferenceUtil.putString(CONFIG_KEY_DEBUG_LOG_BIZ_LIST, this)
            }
            OrangeConfig.getInstance().getConfig(namespace, CONFIG_KEY_MONITOR_SAMPLING_RATE, "0.001").run {
                monitor_sampling_rate = toDouble()
                CyberSharedPreferenceUtil.putString(CONFIG_KEY_MONITOR_SAMPLING_RATE, this)
            }
            OrangeConfig.getInstance().getConfig(namespace, CONFIG_KEY_DX_MONITOR_BIZ_LIST, "").trim().run {
                dx_monitor_biz_list = split(",")
                CyberSharedPreferenceUtil.putString(CONFIG_KEY_DX_MONITOR_BIZ_LIST, this)
            }
            OrangeConfig.getInstance().getConfig(namespace, CONFIG_KEY_NATIVE_MONITOR_BIZ_LIST, "").trim().run {
                native_monitor_biz_list = split(",")
                CyberSharedPreferenceUtil.putString(CONFIG_KEY_NATIVE_MONITOR_BIZ_LIST, this)
            }
            OrangeConfig.getInstance().getConfig(namespace, CONFIG_KEY_SAME_ITEM_NO_BIND_BIZ_LIST, "").trim().run {
                same_item_no_bind_biz_list = split(",")
                CyberSharedPreferenceUtil.putString(CONFIG_KEY_SAME_ITEM_NO_BIND_BIZ_LIST, this)
            }
            OrangeConfig.getInstance().getConfig(namespace, CONFIG_KEY_CYBER_MONITOR_BIZ_LIST, "").trim().run {
                cyber_monitor_biz_list = split(",")
                CyberSharedPreferenceUtil.putString(CONFIG_KEY_CYBER_MONITOR_BIZ_LIST, this)
            }
            OrangeConfig.getInstance().getConfig(namespace, CONFIG_KEY_VIEWHOLDER_CACHE_BIZ_LIST, "").trim().run {
                viewholder_cache_biz_list = split(",")
                CyberSharedPreferenceUtil.putString(CONFIG_KEY_VIEWHOLDER_CACHE_BIZ_LIST, this)
            }
        }

        // Separate check rather than else, since only one namespace is passed per callback and
        // each branch handles its own keys.
        if (namespace == CONFIG_SPACE_NAME_CYBER_ITERATION_SWITCH_AND_EXPERIMENT) {
            OrangeConfig.getInstance().getConfig(namespace, CONFIG_KEY_NATIVE_TEMPLATE_HASH_IGNORE_VERSION_AND_URL, "true").run {
                native_template_hash_ignore_version_and_url = toBoolean()
                CyberSharedPreferenceUtil.putString(CONFIG_KEY_NATIVE_TEMPLATE_HASH_IGNORE_VERSION_AND_URL, this)
            }
            OrangeConfig.getInstance().getConfig(namespace, CONFIG_KEY_DX_TEMPLATE_REUSE, "true").run {
                dx_template_reuse = toBoolean()
                CyberSharedPreferenceUtil.putString(CONFIG_KEY_DX_TEMPLATE_REUSE, this)
            }
            OrangeConfig.getInstance().getConfig(namespace, CONFIG_KEY_ALD_MORE_TRACK_DATA, "true").run {
                ald_more_track_data = toBoolean()
                CyberSharedPreferenceUtil.putString(CONFIG_KEY_ALD_MORE_TRACK_DATA, this)
            }
        }

    }

    /**
     * DebugLogEnable
     */
    fun isDebugLogEnable(biz: String): Boolean {
        if (debug_log_biz_list == null) {
            // First call before any Orange callback: loads the list saved by an earlier run, or ""
            // (no business enabled) if nothing was saved.
            debug_log_biz_list = CyberSharedPreferenceUtil.getString(CONFIG_KEY_DEBUG_LOG_BIZ_LIST, "")?.split(",")
        }
        // Matching is exact and case-sensitive against the split entries; the same pattern repeats
        // in the other list getters below.
        return debug_log_biz_list?.contains(biz) ?: false
    }

    /**
     * MonitorSamplingRate
     */
    fun getMonitorSamplingRate(): Double {
        if (monitor_sampling_rate == null) {
            // Persisted text is parsed the same way as in the listener, so malformed stored text
            // would also throw here.
            monitor_sampling_rate = CyberSharedPreferenceUtil.getString(CONFIG_KEY_MONITOR_SAMPLING_RATE, "0.001")?.toDouble()
        }
        // Falls back to 0.001 when the preference lookup produced null.
        return monitor_sampling_rate ?: 0.001
    }

    /**
     * DxMonitorEnable
     */
    fun isDxMonitorEnable(biz: String): Boolean {
        if (dx_monitor_biz_list == null) {
            dx_monitor_biz_list = CyberSharedPreferenceUtil.getString(CONFIG_KEY_DX_MONITOR_BIZ_LIST, "")?.split(",")
        }
        return dx_monitor_biz_list?.contains(biz) ?: false
    }

    /**
     * NativeMonitorEnable
     */
    fun isNativeMonitorEnable(biz: String): Boolean {
        if (native_monitor_biz_list == null) {
            native_monitor_biz_list = CyberSharedPreferenceUtil.getString(CONFIG_KEY_NATIVE_MONITOR_BIZ_LIST, "")?.split(",")
        }
        return native_monitor_biz_list?.contains(biz) ?: false
    }

    /**
     * SameItemNoBindEnable
     */
    fun isSameItemNoBindEnable(biz: String): Boolean {
        if (same_item_no_bind_biz_list == null) {
            same_item_no_bind_biz_list = CyberSharedPreferenceUtil.getString(CONFIG_KEY_SAME_ITEM_NO_BIND_BIZ_LIST, "")?.split(",")
        }
        return same_item_no_bind_biz_list?.contains(biz) ?: false
    }

    /**
     * CyberMonitorEnable
     */
    fun isCyberMonitorEnable(biz: String): Boolean {
        if (cyber_monitor_biz_list == null) {
            cyber_monitor_biz_list = CyberSharedPreferenceUtil.getString(CONFIG_KEY_CYBER_MONITOR_BIZ_LIST, "")?.split(",")
        }
        return cyber_monitor_biz_list?.contains(biz) ?: false
    }

    /**
     * viewholder cache
     */
    fun isViewHolderCacheEnable(biz: String): Boolean {
        if (viewholder_cache_biz_list == null) {
            viewholder_cache_biz_list = CyberSharedPreferenceUtil.getString(CONFIG_KEY_VIEWHOLDER_CACHE_BIZ_LIST, "")?.split(",")
        }
        return viewholder_cache_biz_list?.contains(biz) ?: false
    }

    /**
     * native template hash 是否忽略 version & url
     */
    fun isNativeTemplateHashIgnoreVersionAndUrl(): Boolean {
        // Returns the field directly; no lazy lookup is needed because the field was set from
        // preferences when the object was initialized.
        return native_template_hash_ignore_version_and_url
    }

    /**
     * dx 模板复用
     */
    fun isDxTemplateReuse(): Boolean {
        // Defaults to true when neither Orange nor preferences supplied a value.
        return dx_template_reuse
    }

    /**
     * ald 数据丰富
     */
    fun isAldMoreTrackData(): Boolean {
        // Same eager default of true as the other two switches until the iteration namespace
        // callback overwrites it.
        return ald_more_track_data
    }

}
