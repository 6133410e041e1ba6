/*
 * Turns offer-detail links into in-app navigation. intercept takes an offer id from the offerId
 * query parameter under the first page prefix, or from the numeric path segment under the second,
 * then opens a half-height floating web panel for that id through Navn. Under the second prefix,
 * showType=float instead sends the id and any offerList to jumpToSmartDetail, which starts the
 * smartdetail container directly. Links matching neither prefix, or yielding no id, return false.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.wireless.nav.Interceptor
import com.alibaba.wireless.nav.Navn

class SimpleODInterceptor : Interceptor {
    /**
     * Group 1 captures the digits before .html, so a path ending offer/123.html yields 123.
     */
    private val mODUrlRegex = "detail.1688.com/offer/(\\d+).html".toRegex()

    override fun getKey(): String {
        return "SimpleOD"
    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri == null || ctx == null) {
            return false
        }

        uri.toString().let {
            var offerId: String? = null
            if (it.startsWith(OD_PAGE)) {
                offerId = uri.getQueryParameter("offerId")
            } else if (it.startsWith(OD_PAGE2)) {
                offerId = mODUrlRegex.find(it)?.groupValues?.get(1)

                if (!TextUtils.isEmpty(offerId)) {
                    // Only showType=float takes the direct container route; any other value, or
                    // none, falls through to the floating panel below.
                    if (null != uri.getQueryParameter("showType")
                        && uri.getQueryParameter("showType") == "float") {
                        if(jumpToSmartDetail(ctx, uri, offerId!!, uri.getQueryParameter("offerList"))) {
                            return true
                        }
                    }
                }
            }

            if (!offerId.isNullOrEmpty()) {
                // contentUrl is itself a percent-encoded URL, so the id is encoded twice to stay
                // encoded after the outer query is decoded: a&b becomes a%2526b, which decodes
                // once to a%26b.
                val url =
                    "https://semifloat.m.1688.com/index.htm?version=1.0&" +
                    "contentType=h5&" +
                    "contentUrl=" + "https%3A%2F%2Fair.1688.com%2Fkapp%2F1688-share-boost%2Fshare-page%2Fx-detail%3FofferId%3D" +
                    Uri.encode(Uri.encode(offerId)) + "%26origin%3Dnative%26__existtitle__%3D1" +
                            "&cornerRadius=5&" +
                    "status=half&" +
                    "supportStatus=full%7Chalf&" +
                    "seekBarColor=33000000&" +
                    "maskColor=B2000000&" +
                    "showNow=true&" +
                    "supportSlidOff=true&" +
                    "showGuide=false&" +
                    "hideNavBar=false&" +
                    "half=0.8" ;
                Navn.from().to(Uri.parse(url))
                return true
            }

            return false
        }
    }

    /**
     * Builds an explicit intent in this app's package with the smartdetail action and NEW_TASK,
     * since ctx may not be an activity; its only return is true, reached after startActivity.
     */
    fun jumpToSmartDetail(ctx: Context, uri: Uri, offerId: String, offerList: String?): Boolean {
        var newurl =  // Offer图文详情页
            "https://air.1688.com/kapp/1688-share-boost/share-page/x-detail?offerId=" + offerId + "&__existtitle__=1";

        var intent = Intent()
        intent.setAction("com.alibaba.lite.container.smartdetail")
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage(ctx.getPackageName())
        intent.putExtra("targetUrl", newurl)
        intent.putExtra("targetOfferId", offerId)
        if (!offerList.isNullOrEmpty()) {
            intent.putExtra("offerList", offerList)
        }
        ctx.startActivity(intent);
        return true;
    }
    override fun setConfig(json: String?) {

    }

    companion object {
        private val OD_PAGE = "https://m.1688.com/offer/"
        private val OD_PAGE2 = "https://detail.1688.com/offer/"
    }
}
