package com.alibaba.wireless.detail_flow.halfscreen

import android.net.Uri

object ODHalfScreenUtils {

    fun getOfferIDFromContentUrl(contentUrl: String?) : String{
        return contentUrl?.let {
            // The offerId query value comes first. Otherwise the text between "/offer/" (7 chars)
            // and ".html" is used, e.g. ".../offer/123.html" gives "123".
            return Uri.parse(contentUrl).getQueryParameter("offerId") ?: contentUrl.substring(contentUrl.indexOf("/offer/") + 7, contentUrl.indexOf(".html"))
        } ?: ""
    }
}
