/*
 * Intercepts routes to the pop-up container address and, when the decoded contentUrl asks for a
 * native half-screen view, opens either the offer detail page or a native bottom sheet. Work
 * starts in intercept: the URI is matched against the container URL, its contentUrl is decoded,
 * and the result picks the target. The companion's init registers a DinamicX data parser once,
 * when the class is first loaded. intercept returns true only for routes it has handled.
 */
package com.alibaba.wireless.detail_flow.halfscreen.native_bottomsheet

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.wireless.detail.nav.OfferDetailInterceptor
import com.alibaba.wireless.detail_flow.halfscreen.ODHalfScreenConfig
import com.alibaba.wireless.detail_flow.halfscreen.ODHalfScreenHelper
import com.alibaba.wireless.detail_flow.halfscreen.ODHalfScreenUtils
import com.alibaba.wireless.detail_ng.nav.ODInterceptor
import com.alibaba.wireless.nav.Interceptor
import com.alibaba.wireless.nav.util.NTool
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager

class ArkContainerInterceptor : Interceptor {
    companion object {
        private const val AKR_CONTAINER_BIZ_KEY = "akrcontainer_interceptor"

        /**
         * Both spellings are compared, so a host written in either mixed or lower case is matched.
         */
        private const val AKR_CONTAINER_URL = "http://popContainer.example/index.html"
        private const val AKR_CONTAINER_URL_LOWER_CASE = "http://popcontainer.example/index.html"

        private const val CONTENT_URL = "contentUrl"
        private const val IS_HALF_SCREEN = "isHalfContainer"

        private const val NATIVE_CONTENT_TYPE = "native"

        private const val H5_TYPE = "h5"

        private const val OD_PAGE_URL = "http://native.market.example/detail/page/index.html"

        init {
            // 注册浮层使用的数据解析器
            RocDinamicxManager.getInstance().dinamicXEngine.registerDataParser(
                    -5294768546130453774L,
                    DXDataParserAMArkPopUrlProduce()
            )

        }

    }

    override fun getKey(): String = AKR_CONTAINER_BIZ_KEY

    override fun setConfig(config: String) {

    }

    override fun intercept(context: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri == null) {
            return false
        }

        // 非ark容器的路由会跳过这里
        if (!(NTool.compareUrlWithOutSchema(uri.toString(), AKR_CONTAINER_URL) ||
                        NTool.compareUrlWithOutSchema(uri.toString(), AKR_CONTAINER_URL_LOWER_CASE))) {
            return false
        }

        // A missing contentUrl declines the route; the decoded value is parsed again so flags
        // inside it, such as isHalfContainer, can be read.
        val contentUrl = uri.getQueryParameter(CONTENT_URL) ?: return false
        val decodeContentUri = Uri.decode(contentUrl)
        val decodeContentUriSource = Uri.parse(decodeContentUri)

        // toBoolean yields true only for the text "true" in any case; null or anything else gives
        // false.
        val isHalfScreen = decodeContentUriSource.getQueryParameter(IS_HALF_SCREEN).toBoolean()

        // The config comes from the outer container URI, not from the decoded content URL.
        val config = ODHalfScreenConfig().parseFromUri(uri)
        val contentType = config.contentType
        return when {
            contentType == NATIVE_CONTENT_TYPE && isHalfScreen -> {
                // The route matched, but without an intent it is still declined.
                if (intent == null) {
                    return false
                }

                val offerID = ODHalfScreenUtils.getOfferIDFromContentUrl(decodeContentUriSource.toString())

                val schema = Uri.parse(OD_PAGE_URL).buildUpon()
                schema.appendQueryParameter("offerId", offerID)
                schema.appendQueryParameter("isInside", "true")

                // Each content-URL query parameter is appended after offerId and isInside, so a
                // content key with either of those names adds a second value.
                decodeContentUriSource.queryParameterNames.forEach { queryParam ->
                    schema.appendQueryParameter(queryParam, decodeContentUriSource.getQueryParameter(queryParam))
                }
                val decodeSchema = schema.build()

                // Goes to the detail page only when an offer ID was found; otherwise it falls
                // through to the bottom sheet.
                if (!TextUtils.isEmpty(offerID) && NTool.compareUrlWithOutSchema(decodeSchema.toString(), OD_PAGE_URL)) {
                    ODInterceptor().intercept(context, decodeSchema, intent)
                    OfferDetailInterceptor.bindComponentAndEventToNgOD()
                    return true
                }

                // Receives contentUrl as read from the query, not the re-parsed form.
                ODHalfScreenHelper.startNativeBottomSheet(contentUrl, config)

                return true
            }

            else -> false
        }
    }

}
