/*
 * Replaces a bottom-sheet detail link with a launch of the smart detail container. intercept runs
 * a chain of checks: the host is HOST_BOTTOM_SHEET and SmartDetailVerify allows the switch. The
 * URL rebuilt by adjustContentUrl must have one of the two detail hosts and exactly DETAIL_PATH,
 * an offerId must be present, and forceSemi must not be "true". Any failed check returns false,
 * and nothing is started. In debug builds the host is then swapped to match the gray flag, before
 * a fresh intent carries the URL and ids.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.lite.abtest.SmartDetailVerify
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.nav.Interceptor

/**
 * 半屏详情页跳转改为启动智能详情
 */
class CompatDetailInterceptor : Interceptor {
    companion object {
        private const val HOST_DETAIL_PRE = ""
        private const val HOST_DETAIL_ONLINE = ""
        private const val HOST_BOTTOM_SHEET = "semifloat.m.1688.com"
        private const val DETAIL_PATH = "/kapp/1688-share-boost/share-page/x-detail"
        /**
         * Outer-link parameters listed here belong to the bottom-sheet container and are not
         * copied into the rebuilt content URL.
         */
        private val sConsumeKeys = arrayOf("contentUrl", "contentType", "version", "status",
            "supportStatus", "cornerRadius", "supportSlidOff", "draggable",
            "showGuide", "seekBarColor", "maskColor", "","showNow", "strictMode",
            "hideNavBar", "navhide", "innerScrollStatus", "offerList", "__decodeOnes__"
        )
    }
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        // 校验参数有效性
        if (uri == null || ctx == null) return false
        if(uri.host != HOST_BOTTOM_SHEET){
            return false
        }
        if(!SmartDetailVerify.isUseSmartDetail()){
            return false
        }
        var adjustUriStr = adjustContentUrl(uri)
        if(adjustUriStr.isEmpty()){
            return false
        }
        val adjustUri = Uri.parse(adjustUriStr)
        // 需要校验host
        if(adjustUri.host != HOST_DETAIL_PRE && adjustUri.host != HOST_DETAIL_ONLINE){
            return false
        }
        // 需要校验path
        val path = adjustUri.path
        if(path != DETAIL_PATH){
            return false
        }
        // 需要校验OD页
        val offerList = uri.getQueryParameter("offerList")
        // offerId is read from the rebuilt URL, so it can come from contentUrl itself or from an
        // outer parameter copied across by adjustContentUrl.
        val targetOfferId = adjustUri.getQueryParameter("offerId")
        if(targetOfferId == null || targetOfferId.isEmpty()){
            return false
        }

        val forceSemi = uri.getQueryParameter("forceSemi")
        // Only the exact string "true" opts out of the redirect; "TRUE" or "1" still proceed.
        if (!forceSemi.isNullOrEmpty() && forceSemi == "true") {
            return false
        }

        // In debug builds, gray moves the online host to the pre host, and non-gray moves pre to
        // online; release builds keep the URL unchanged.
        if(Global.isDebug()){
            // 重写url 方便调试预发端
            if(Global.isGray()){
                if(adjustUri.host == HOST_DETAIL_ONLINE){
                    adjustUriStr = adjustUri.buildUpon().authority(HOST_DETAIL_PRE).build().toString()
                }
            } else {
                if(adjustUri.host == HOST_DETAIL_PRE){
                    adjustUriStr = adjustUri.buildUpon().authority(HOST_DETAIL_ONLINE).build().toString()
                }
            }

        }
        // 启动智能详情
        val detailIntent = Intent()
        detailIntent.action = "com.alibaba.lite.container.smartdetail"
        // A new intent is built instead of reusing the caller's, so no data, extras or flags from
        // the original request carry over.
        detailIntent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_NEW_TASK
        detailIntent.setPackage(ctx.packageName)
        detailIntent.putExtra("targetUrl", adjustUriStr)
        detailIntent.putExtra("targetOfferId", targetOfferId)
        // offerList is consumed from the outer link, so it reaches the detail screen only through
        // this extra, and only when it is non-empty.
        if(!offerList.isNullOrEmpty()){
            detailIntent.putExtra("offerList", offerList)
        }
        ctx.startActivity(detailIntent)
        return true
    }

    /**
     * 抽取关键参数
     */
    private fun adjustContentUrl(uri: Uri): String {
        // For an outer link with contentUrl=D, offerId=1 and draggable=true, the result is D plus
        // offerId=1, showTopBar=false and isFullScreen=false, while draggable is dropped. Keys
        // already present in D are appended again rather than replaced, and only the first value
        // of a repeated outer key is copied.
        val contentUrl = uri.getQueryParameter("contentUrl")
        if(contentUrl.isNullOrEmpty()){
            return ""
        }
        val queryNames = uri.queryParameterNames
        val detailUri = Uri.parse(contentUrl)
        val builder = detailUri.buildUpon()
        queryNames.forEach { it ->
            // 未被半屏容器消费的参数追加到contentUrl
            if (!sConsumeKeys.contains(it)){
                builder.appendQueryParameter(it, uri.getQueryParameter(it))
            }
        }

        builder.appendQueryParameter("showTopBar", "false")
        builder.appendQueryParameter("isFullScreen", "false")
        // 整个url重新拼装
        return builder.toString()
    }

    override fun getKey(): String {
        return "CompatDetail"
    }

    override fun setConfig(json: String?) {

    }
}
