/*
 * Runs once, after the tab layout's first global layout. It reads the window position of the first
 * tab's text view and passes it, along with the title animation's scroll listener, to the
 * "product" page when that page is a MainPage.
 */
package com.alibaba.wireless.detail_nested.fragment

import android.view.ViewTreeObserver
import com.alibaba.wireless.detail.anim.util.UIUtil
import com.alibaba.wireless.detail.view.ODTabLayout
import com.alibaba.wireless.detail_nested.page.MainPage

class TabViewPositionListener(
    private val tabLayout: ODTabLayout,
    private val fragment: OfferDetailFragmentV2
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener is removed first so that later layout passes do not repeat this work.
        tabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val productTab = tabLayout.getTabViewByIndex(0)
        if (productTab != null && fragment.activity != null) {
            val tabPosition = UIUtil.getViewPositionOnWindow(
                fragment.activity, productTab.getmTextView()
            )
            val pageManager = fragment.mNestedContainerManager?.getPagerManager()
            val mainPage = pageManager?.getPage(
                "product"
            )
            if (mainPage is MainPage) {
                mainPage.setTabPosition(tabPosition!!)
                val titleAnimProcessor = fragment.mTitleAnimProcessor
                mainPage.setScrollSourceListener(titleAnimProcessor?.scrollComponentSourceListener)
            }
        }
    }
}
