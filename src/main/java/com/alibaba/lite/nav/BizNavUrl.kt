/*
 * Builds the image-search page URL for a scene. It uses the pre-release host only when the app is
 * both gray and debug, and the production host otherwise.
 */
package com.alibaba.lite.nav

import com.alibaba.wireless.core.util.Global

interface BizNavUrl {

    companion object {

        fun getImageSearchPageUrl(scene: String): String {
            val preUrl = "https://pre.marketplace.example/kapp/share-boost/share-page/x-search?&scene=${scene}&__existtitle__=1&__immersive__=1"
            val url = "https://marketplace.example/kapp/share-boost/share-page/x-search?&scene=${scene}&__existtitle__=1&__immersive__=1"
            return if (Global.isGray() && Global.isDebug()) preUrl else url
        }
    }

}
