/*
 * Declares string constants for three tab types through TabType's companion.
 */
package com.alibaba.lite.search.common

interface TabType {

    companion object {
        const val TAB_CYBER = "Cybert"
        const val TAB_WEEX = "weex"
        const val TAB_H5 = "H5"
    }

}
