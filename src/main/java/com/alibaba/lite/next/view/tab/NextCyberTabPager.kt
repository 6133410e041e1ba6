/*
 * Tab pager that installs NextCyberTabPagerAdapter, wires the subscription button and exposes the
 * BusinessOpportunityView from its layout. initAdapter builds the adapter and binds the tab layout
 * to the view pager inside CyberRenderThreadPool.runInMainThread. It then registers an observer on
 * the ViewModel's useSubWordForTabRefresh. Each new list of words goes to the adapter, and the tab
 * layout is bound again only when the adapter reports a change and its item count differs.
 */
package com.alibaba.lite.next.view.tab

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.viewmodel.NextHomeViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.cyber.v2.cache.CyberRenderThreadPool
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.multitab.CyberTabPager
import com.alibaba.wireless.cyber.v2.multitab.CyberTabSubPageFactory
import com.alibaba.wireless.dpl.component.tab.listener.OnTabSelectedListenerV2

class NextCyberTabPager(context: Context, cyberContext: CyberContext, subPageFactory: CyberTabSubPageFactory) :
    CyberTabPager(context, cyberContext, subPageFactory) {
    /**
     * Looked up in initAdapter from the inflated layout, and null until then.
     */
    var businessOpportunityView: BusinessOpportunityView? = null
    private var viewMode: NextHomeViewModel?= null
    private var cyContext: CyberContext = cyberContext

    override val layout: Int get() {
        return R.layout.layout_next_tab_pager
    }

    override fun initAdapter() {
        if (context is FragmentActivity) {
            // Until tabAdapter holds a NextCyberTabPagerAdapter, the observer below treats both
            // counts as 0 and reports no change.
            CyberRenderThreadPool.runInMainThread {
                tabAdapter = NextCyberTabPagerAdapter(
                    context, (context as FragmentActivity).supportFragmentManager,
                    (context as FragmentActivity).lifecycle,
                    subPageFactory, viewPager
                )
                viewPager.setAdapter(tabAdapter)
                // Binds tabs to pages starting at index 0, with the adapter also acting as the tab
                // selection listener.
                tabLayout.setupWithViewPager(
                    viewPager, 0,
                    (tabAdapter as OnTabSelectedListenerV2)
                )
            }
            // Logs an exposure event under the same path that the click below logs.
            DataTrackUtil.expo("/1688ai.aimain.subscription.subscribebutton")
            findViewById<View>(R.id.next_home_follow_edit).setOnClickListener(OnClickListener {
                DataTrackUtil.click("/1688ai.aimain.subscription.subscribebutton")
                // Opens the subscription settings URL through the login check.
                LoginChecker.gotoUrlWithLoginCheck(
                    NavUrl.myAISubscribeSettingUrl, context, true, true
                )
            })
        }

        businessOpportunityView = findViewById<BusinessOpportunityView>(R.id.business_opportunity_view)

        viewMode = ViewModelProviders.of(context as FragmentActivity).get(
            NextHomeViewModel::class.java
        )
        // Counts are read before and after updateTabWordsOnly. For example, 3 tabs growing to 4
        // with a reported change rebinds the tab layout, while a change that keeps 3 tabs does
        // not.
        viewMode?.useSubWordForTabRefresh
            ?.observe((context as FragmentActivity)) { subWords ->
                val oldCount =
                    if (tabAdapter !is NextCyberTabPagerAdapter) 0 else (tabAdapter as NextCyberTabPagerAdapter).getItemCount()
                val stageChanged: Boolean =
                    tabAdapter is NextCyberTabPagerAdapter && (tabAdapter as NextCyberTabPagerAdapter).updateTabWordsOnly(
                        subWords!!
                    )
                val newCount =
                    if (tabAdapter !is NextCyberTabPagerAdapter) 0 else (tabAdapter as NextCyberTabPagerAdapter).getItemCount()
                if (stageChanged && oldCount != newCount) {
                    tabLayout.setupWithViewPager(
                        viewPager, 0,
                        (tabAdapter as OnTabSelectedListenerV2)
                    )
                }
            }
    }
}
