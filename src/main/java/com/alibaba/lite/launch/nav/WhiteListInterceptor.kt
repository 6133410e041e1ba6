/*
 * Decides which links leave the app: a host matching none of the allowed regexes is handed to
 * OutFlowUtils.openApp and the navigation counts as handled. The allow list starts from built-in
 * domain patterns and is replaced wholesale by a JSON string array from Orange config whenever
 * that namespace updates; mWhiteList is locked during the swap and during matching so a check does
 * not run mid-swap.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.windvane.util.OutFlowUtils
import com.alibaba.wireless.nav.Interceptor
import com.taobao.orange.OrangeConfig
import java.util.regex.Pattern

class WhiteListInterceptor : Interceptor {
    private val mWhiteList: MutableList<String> = mutableListOf()

    init {
        OrangeConfig.getInstance().registerListener(arrayOf(NS_NAV_WHITE_LIST), { s, map ->
            if (NS_NAV_WHITE_LIST == s) {
                val rules = try {
                    JSONObject.parseArray(OrangeConfig.getInstance().getCustomConfig(NS_NAV_WHITE_LIST, ""), String::class.java)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }

                // An empty array or a parse failure keeps the current rules rather than clearing
                // them.
                if (!rules.isNullOrEmpty()) {
                    synchronized(mWhiteList) {
                        mWhiteList.clear()
                        mWhiteList.addAll(rules)
                    }
                }
            }
        }, true)

        initLocalList()
    }

    override fun getKey(): String {
        return "white_list"
    }

    private fun initLocalList() {
        try {
            // Appended after the listener is registered; the first config update that parses to a
            // non-empty array discards these defaults.
            mWhiteList.addAll(
                arrayOf(
                    ".*\\.1688\\.com",
                    ".*\\.alibaba-inc\\.com",
                    ".*\\.alibaba\\.com",
                    ".*\\.taobao\\.com",
                    ".*\\.alipay\\.com",
                    ".*\\.alicdn\\.com",
                    ".*\\.cn-hangzhou\\.aigclinks\\.com"
                )
            )
        } catch (e: Exception) {
        }
    }

    @Deprecated("Deprecated in Java")
    override fun setConfig(json: String?) {

    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (ctx != null && uri != null) {
            if (shouldIntercept(ctx, uri, intent)) {
                OutFlowUtils.openApp(ctx, uri)
                return true
            }
        }

        return false
    }

    /**
     * 是否需要被拦截
     */
    override fun shouldIntercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        uri ?: return false

        uri.host?.let {
            if (it.isEmpty()) {
                return false
            }

            // An intent carrying inWhiteListChecked=true is not intercepted.
            if (intent?.getBooleanExtra("inWhiteListChecked", false) == true) {
                return false
            }

            synchronized(mWhiteList) {
                for (whiteRule in mWhiteList) {
                    val p = Pattern.compile(whiteRule)
                    val m = p.matcher(it)

                    // matches() needs the whole host to match, so m.1688.com passes .*\.1688\.com
                    // but a bare 1688.com does not, because the pattern requires a dot before the
                    // domain.
                    if (m.matches()) {
                        return false
                    }
                }
            }

            return true
        } ?: run {
            return false
        }
    }



    companion object {
        private const val NS_NAV_WHITE_LIST = "android_navigate_white_list"
    }
}
