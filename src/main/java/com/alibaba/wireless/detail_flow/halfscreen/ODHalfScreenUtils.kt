/*
 * Extracts an offer ID from a URL and never returns null, falling back to an empty string.
 */
package com.alibaba.wireless.detail_flow.halfscreen

import android.net.Uri

object ODHalfScreenUtils {

    fun getOfferIDFromContentUrl(contentUrl: String?) : String{
        return contentUrl?.let {
            val start = contentUrl.indexOf("/offer/")
            val end = contentUrl.indexOf(".html")
            // The offerId query parameter wins; otherwise the text between "/offer/" (7 chars) and
            // ".html" is used, so "/offer/42.html" gives "42".
            return Uri.parse(contentUrl).getQueryParameter("offerId") ?: if (start >= 0 && end >= start + 7) contentUrl.substring(start + 7, end) else ""
        } ?: ""
    }
}
