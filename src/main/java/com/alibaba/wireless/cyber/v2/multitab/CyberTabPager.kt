/*
 * Vertical layout native component made of a DPLTabLayoutV2 strip above a ViewPager2. init
 * inflates the layout, finds both views, wraps the strip in a ComponentContainer when debugging is
 * on, then creates the adapter. onUpdate pushes the component data into the adapter and then
 * refreshes the tab strip from it. tabAdapter is assigned only when the context is a
 * FragmentActivity and only inside runInMainThread, so onUpdate before that assignment throws on
 * the lateinit property.
 */
package com.alibaba.wireless.cyber.v2.multitab

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.lite.R
import com.alibaba.wireless.cyber.v2.cache.CyberRenderThreadPool
import com.alibaba.wireless.cyber.v2.common.isDebugOpen
import com.alibaba.wireless.cyber.v2.component.INativeComponent
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.view.ComponentContainer
import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayoutV2
import com.alibaba.wireless.dpl.component.tab.listener.ViewPagerOnTabSelectedListenerV2

/**
 * 只做最基本的 Tab 切换功能，父视图不额外做切换手势处理
 */
@Keep
open class CyberTabPager : LinearLayout, INativeComponent {
    lateinit var tabAdapter: CyberTabPageAdapter
    lateinit var tabLayout: DPLTabLayoutV2
    lateinit var viewPager: ViewPager2
    val subPageFactory: CyberTabSubPageFactory
    /**
     * Non-null only when isDebugOpen() was true during init.
     */
    var debugEntrance: ComponentContainer? = null

    constructor(context: Context, cyberContext: CyberContext, subPageFactory: CyberTabSubPageFactory) : super(
        context
    ) {
        this.subPageFactory = subPageFactory
        init()
    }

    open fun init() {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(layout, this)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        tabLayout = findViewById(R.id.cyber_tab_layout)
        if (isDebugOpen()) {
            // The strip is taken out of its parent and put back at index 0 inside the debug
            // container, keeping it above the pager.
            val parentView = tabLayout.parent as ViewGroup
            parentView.removeView(tabLayout)
            debugEntrance = ComponentContainer(context, tabLayout)
            parentView.addView(debugEntrance, 0)
            parentView.invalidate()
        }

        viewPager = findViewById(R.id.cyber_view_pager)
        // Keeps one page on each side of the current one alive.
        viewPager.offscreenPageLimit = 1

        initAdapter()
    }

    open fun initAdapter() {
        if (context is FragmentActivity) {
            // The adapter and tab wiring are handed to CyberRenderThreadPool, so tabAdapter may
            // not yet be set when init returns.
            CyberRenderThreadPool.runInMainThread {
                tabAdapter = CyberTabPageAdapter(
                    (context as FragmentActivity).supportFragmentManager,
                    (context as FragmentActivity).lifecycle,
                    subPageFactory
                ).also {
                    viewPager.adapter = it
                }

                tabLayout.setupWithViewPager(
                    viewPager,
                    0,
                    ViewPagerOnTabSelectedListenerV2(
                        viewPager
                    )
                )
            }
        }
    }

    /**
     * Subclasses may supply another layout, but it must still contain cyber_tab_layout and
     * cyber_view_pager or init fails.
     */
    open val layout: Int
        get() = R.layout.layout_cyber_tab_pager

    override fun onUpdate(context: Context, cyberContext: CyberContext, component: Component) {
        // The adapter is updated first so that the strip reads the new titles on the next line.
        tabAdapter.update(cyberContext, component.data)
        tabLayout.setTabsFromPagerAdapter(tabAdapter)

        if (debugEntrance != null) {
            debugEntrance!!.update(component)
        }
    }

    override fun onDestroy(context: Context, cyberContext: CyberContext) {
    }
}
