/*
 * Reports one search box submit as two click events that carry the same params.
 */
package com.alibaba.lite.common

import com.alibaba.lite.util.DataTrackUtil

object UTUtils {

    fun searchBoxClick(params: Map<String, String>) {
        DataTrackUtil.click("/1688ai.sug.inputbox.submit", params)
        DataTrackUtil.click("/1688ai.startsearch.initiate.click", params)
    }
}
