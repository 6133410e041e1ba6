/*
 * Opens the settings screen for the settings host, picking one of two actions by an experiment
 * flag read from shared preferences. On a match it pins the intent to this app, replaces its flags
 * with NEW_TASK, launches it and returns true. A null context, URI or intent, or any other host,
 * returns false.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor
import com.alibaba.wireless.util.AppUtil
import org.json.JSONObject

class KuiklyPageInterceptor : Interceptor {
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri?.host == HOST_MY_SETTINGS && ctx != null && intent != null) {
            intent.setPackage(ctx.packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The Kuikly variant also carries the page name mySetting and an empty JSON object as
            // page data.
            if (isHitKuiklyExperiment()) {
                intent.action = "android.alibaba.lite.mysettings.kuikly"
                intent.putExtra("pageName", "mySetting")
                intent.putExtra("pageData", JSONObject().toString())
            } else {
                intent.action = "android.alibaba.lite.mysettings"
            }
            ctx.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * Only the exact stored string "true" counts as a hit; a missing application, preference or
     * value all compare unequal and give false.
     */
    private fun isHitKuiklyExperiment(): Boolean {
        return AppUtil.getApplication()
            ?.getSharedPreferences(AB_TEST_SP_NAME, Context.MODE_PRIVATE)?.getString(AB_TEST_KEY, null) == "true"
    }

    override fun getKey(): String {
        return "KuiklyPageInterceptor"
    }

    override fun setConfig(json: String?) {
    }

    companion object {
        private const val AB_TEST_SP_NAME = "ab_test_sp"
        private const val AB_TEST_KEY = "KMP_SETTING_AB"
        private const val HOST_MY_SETTINGS = "ai.settings.lite.1688.com"
    }
}
