/*
 * Builds the address of the image search page from the build type and the runtime environment.
 * Debug builds, and the pre or test environments, get the pre-release host. All other cases get
 * the release host.
 */
package com.alibaba.lite.imagesearch.common

import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.util.AliEnvUtil

interface NavUrl {

    companion object {
        /**
         * The getter runs on every read, so a change to the environment shows up on the next
         * access.
         */
        val imageSearchPageUrl: String
            get() {
                 // In debug builds this takes priority over whatever AliEnvUtil reports.
                 if (Global.isDebug()) {
                     return "https://pre-air.market.example/kapp/share-boost/share-page/x-search?" +
                             "&scene=image_search&__existtitle__=1&__immersive__=1"
                 }
                // Any unrecognized environment value falls to the release host.
                return when (AliEnvUtil.getEnv()) {
                    AliEnvUtil.ENV_KEY_PRE, AliEnvUtil.ENV_KEY_TEST -> "https://pre-air.market.example/kapp/share-boost/share-page/x-search?" +
                            "&scene=image_search&__existtitle__=1&__immersive__=1"
                    else -> "https://air.market.example/kapp/share-boost/share-page/x-search?" +
                            "&scene=image_search&__existtitle__=1&__immersive__=1"
                }
            }
        const val IMAGE_SEARCH_SIMILAR_PAGE = "https://imagesearch.similar.lite.market.example"
    }
}
