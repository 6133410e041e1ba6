/*
 * Creates tab pages from top nav items. The key "product" gives a MainPage, "detail" gives a
 * DetailPage and any other key gives a FeedListPage, each titled with the item's tabName. The
 * factory methods live on the companion, and get() lazily creates one shared instance without
 * synchronization.
 */
package com.alibaba.wireless.detail_nested.page

import android.content.Context

import com.alibaba.wireless.detail_dx.model.DXTopBarModel

class PageFactory private constructor() {

    companion object {
        const val PAGE_KEY_PRODUCT: String = "product"
        const val PAGE_KEY_DETAIL: String = "detail"
        const val PAGE_KEY_RECOMMENDED: String = "recommended"
        private var instance: PageFactory? = null
        private fun getInstance(): PageFactory? {
            if (instance == null) {
                instance = PageFactory()
            }
            return instance
        }

        fun get(): PageFactory {
            return getInstance()!!
        }

        fun createPager(context: Context?, topNavItem: DXTopBarModel.TopNavItem): BasePage {
            val key = topNavItem.tabKey
            val url = topNavItem.tabUrl
            var pager: BasePage? = null
            pager = if (PAGE_KEY_PRODUCT == key) {
                createMainPager(context)
            } else if (PAGE_KEY_DETAIL == key) {
                createDetailPager(context)
            } else {
                createCommonPager(context, key, url)
            }
            pager.setTitle(topNavItem.tabName)
            return pager
        }

        private fun createMainPager(context: Context?): BasePage {
            return MainPage(context)
        }

        private fun createDetailPager(context: Context?): BasePage {
            return DetailPage(context!!)
        }

        /**
         * Builds a default FeedListPage with key "common" and an empty URL.
         */
        fun createCommonPager(context: Context?): BasePage {
            return createCommonPager(context, null, null)
        }

        /**
         * A non-null URL, even an empty one, selects the key-and-URL constructor, where a null key
         * later reports "common" through getKey. A null URL uses the default constructor and
         * ignores the key.
         */
        private fun createCommonPager(context: Context?, key: String?, url: String?): BasePage {
            val page: BasePage
            page = if (url != null) {
                FeedListPage(context!!, key, url)
            } else {
                FeedListPage(context!!)
            }
            return page
        }
    }
}
