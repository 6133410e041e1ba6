/*
 * Holds two tab identifier constants reachable through TabName's companion.
 */
package com.alibaba.lite.search.common

interface TabName {
    companion object {
        const val FIND_FACTORY_TAB = "findFactoryTab"
        const val FIND_WINPORT_TAB = "findWinportTab"
    }

}
