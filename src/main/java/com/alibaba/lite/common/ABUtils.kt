/*
 * Keeps A/B test values in memory and in private shared preferences; reads try memory, then stored
 * values, then the caller's default.
 */
package com.alibaba.lite.common

import android.content.Context

import com.alibaba.wireless.util.AppUtil

object ABUtils {

    const val SEARCH_ENTRY_NEED_LOGIN_KEY = "searchEntry"

    private const val SP_NAME = "ab_test_sp"

    private val AB_TEST_MAP = mutableMapOf<String, String>()

    /**
     * Lazy runs once, so if no application is available then, sp stays null and values persist
     * only in memory.
     */
    private val sp by lazy {
        AppUtil.getApplication()?.getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
    }

    fun getABTest(key: String, defaultValue: String): String {
        return AB_TEST_MAP[key] ?: (sp?.getString(key, null) ?: defaultValue)
    }

    fun setABTest(key: String, value: String) {
        AB_TEST_MAP[key] = value
        sp?.edit()?.putString(key, value)?.apply()
    }

}
