/*
 * Rewrites item-detail and shop links into share-page URLs and opens them through Navn, leaving
 * the incoming intent unused. intercept tests the URI string against the prefixes in a fixed order
 * and extracts an id with getId or getMemberId. It appends that id to a base from getOdMapUrl or
 * getWangPuMapUrl, and URIs that match nothing return false.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.nav.Interceptor
import com.alibaba.wireless.nav.Navn

/**
 * 将url转换为lite工程的url
 * - 商品详情
 * - 店铺首页
 */
class AINewTradeUrlInterceptor : Interceptor {

    /**
     * prefix
     * https://m.1688.com/offer/xxx
     * https://detail.1688.com/offer/xxx.html
     * http://detail.1688.com/offer/xxx.html
     * http://m.1688.com/offer/xxx.html
     */
    companion object {
        private val OD_PREFIX_ARRAY = arrayOf("https://m.1688.com/offer/", "https://detail.1688.com/offer/", "http://detail.1688.com/offer/", "http://m.1688.com/offer/")
        private const val WANG_PU_PREFIX = "https://m.1688.com/offer/"
        private const val WANG_PU_PREFIX_NEW = "https://winport.m.1688.com/page/index.htm"
        private const val HOME_PREFIX = ""
        private const val HOME_MAP_URL = "https://home.lite.1688.com"

    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (ctx == null || uri == null) return false
        // 商品详情
        return if (OD_PREFIX_ARRAY.any {uri.toString().startsWith(it)}) {
            val id = getId(uri.toString())
            // The id is appended without URL encoding; the base already carries a query string,
            // hence the leading "&".
            val newOdUrl = getOdMapUrl() + "&offerId=$id"
            Navn.from(ctx).to(Uri.parse(newOdUrl))
            true
        //店铺
        } else if (((uri.toString().startsWith(WANG_PU_PREFIX)))) {
            val id = getId(uri.toString())
            val newWpUrl = getWangPuMapUrl() + "&sellerMemberId=$id"
            Navn.from(ctx).to(Uri.parse(newWpUrl))
            true
        } else if(uri.toString().startsWith(WANG_PU_PREFIX_NEW)) {
            // An empty result still navigates, just with an empty sellerMemberId.
            val receiveMemberId = getMemberId(uri.toString())
            val newWpUrl = getWangPuMapUrl() + "&sellerMemberId=$receiveMemberId"
            Navn.from(ctx).to(Uri.parse(newWpUrl))
            true
        }
        // 首页
        else if(HOME_PREFIX.isNotEmpty() && uri.toString().startsWith(HOME_PREFIX)) {
            val newHomeUrl = HOME_MAP_URL
            Navn.from(ctx).to(Uri.parse(newHomeUrl))
            true
        } else {
            false
        }
    }

    override fun setConfig(json: String?) {
        TODO("Not yet implemented")
    }

    override fun getKey(): String {
        return "AINewTradeUrl"
    }

    /**
     * Takes the path after "/offer/" and cuts it at ".html": "/offer/123.html" gives "123",
     * "/offer/456" gives "456", and a path without "/offer/" gives "".
     */
    private fun getId(url: String): String {
        if (url.isEmpty()) return ""

        val path = Uri.parse(url).path ?: return ""
        return path.substringAfter("/offer/", "")
            .substringBefore(".html")
    }

    private fun getMemberId(url: String): String {
        // The name must directly follow "?" or "&", so receiveMemberId does not match. Only the
        // first match is used, and its value is returned raw, not URL-decoded.
        val regex = Regex("[?&]memberId=([^&]+)")
        val matchResult = regex.find(url)
        return matchResult?.groupValues?.get(1) ?: ""
    }

    /**
     * The first base is chosen only when Global.isGray() and Global.isDebug() are both true; any
     * other combination gets the second.
     */
    private fun getOdMapUrl(): String {
        return if(Global.isGray() && Global.isDebug()) "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-detail?origin=order&__existtitle__=1&__removesafearea__=1&__immersive__=1&isFullScreen=true" else "https://air.1688.com/kapp/1688-share-boost/share-page/x-detail?origin=order&__existtitle__=1&__removesafearea__=1&__immersive__=1&isFullScreen=true"
    }

    private fun getWangPuMapUrl(): String {
        return if(Global.isGray() && Global.isDebug()) "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-shop?__existtitle__=1&__removesafearea__=1&__immersive__=1" else "https://air.1688.com/kapp/1688-share-boost/share-page/x-shop?__existtitle__=1&__removesafearea__=1&__immersive__=1"
    }

}
