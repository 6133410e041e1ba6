package com.alibaba.lite.next.view.tab

import android.os.Bundle
import com.alibaba.lite.next.view.util.ScrollToTopHelper
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.model.Tab
import com.alibaba.wireless.cyber.v2.multitab.CyberTabSubPageFragment
import com.alibaba.wireless.cyber.v2.view.CyberList

/**
 * Sub page of a home feed tab that is not the business-opportunity tab (NextTabSubPageFactory
 * picks it for every other word definition). It renders the preset protocol, or loads one
 * through the gateway with the tab's biz/subBiz/scene/params, like any Cyber sub page. While
 * shown, its list is registered with ScrollToTopHelper so the home's back-to-top acts on it.
 */
class NextSubPageFragment : CyberTabSubPageFragment() {

    companion object {
        /**
         * position is stored as a string, as NextSubBusinessFragment does.
         */
        fun newInstance(position: Int, tab: Tab? = null, defaultProtocol: Protocol? = null) =
            NextSubPageFragment().apply {
                arguments = Bundle().also {
                    defaultProtocol?.let { protocol -> it.putSerializable("defaultProtocol", protocol) }
                    tab?.let { curTab -> it.putSerializable("tab", curTab) }
                    it.putString("biz", tab?.biz)
                    it.putString("subBiz", tab?.subBiz)
                    it.putString("scene", tab?.scene)
                    it.putString("params", tab?.param)
                    it.putString("title", tab?.title)
                    it.putString("position", position.toString())
                }
            }

        fun newInstance(
            biz: String?,
            subBiz: String?,
            scene: String?,
            param: String?,
            defaultProtocol: Protocol? = null,
            tab: Tab? = null
        ) = NextSubPageFragment().apply {
            arguments = Bundle().also {
                defaultProtocol?.let { protocol -> it.putSerializable("defaultProtocol", protocol) }
                tab?.let { curTab -> it.putSerializable("tab", curTab) }
                it.putString("biz", biz)
                it.putString("subBiz", subBiz)
                it.putString("scene", scene)
                it.putString("params", param)
            }
        }
    }

    private fun fragmentTag() = "${this::class.java.simpleName}_${hashCode()}"

    override fun getPageName(): String {
        return "AIMain"
    }

    override fun onPageAppear() {
        super.onPageAppear()
        val cyberList = cyberContext?.cyberRoot as? CyberList
        if (cyberList != null && isVisible && !isDetached) {
            ScrollToTopHelper.registerVisibleChildCyberList(cyberList, fragmentTag())
        }
    }

    override fun onPageDisAppear(withoutParentCheck: Boolean) {
        super.onPageDisAppear(withoutParentCheck)
        val cyberList = cyberContext?.cyberRoot as? CyberList
        ScrollToTopHelper.unregisterVisibleChildCyberList(cyberList, fragmentTag())
    }
}
