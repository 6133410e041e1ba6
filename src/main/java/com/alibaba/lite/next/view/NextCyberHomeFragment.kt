/*
 * Hosts a home page rendered by the Cyber framework, with its data coming from a NextHomeViewModel
 * scoped to the activity. onCreate binds the view model and fills the protocol cache from a
 * bundled asset when the cache has no protocol for the subBiz. loadProtocol passes the cached
 * protocol to the framework. Once the root view exists, it observes pageDataProtocol to re-render,
 * then asks for page data and schedules the scroll-to-top button. Each resume logs an exposure and
 * refreshes badges, unread count and subscribed words, and onDestroy removes the observers and the
 * button manager.
 */
package com.alibaba.lite.next.view

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.next.view.util.ScrollToTopManager
import com.alibaba.lite.next.viewmodel.NextHomeViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.cyber.v2.cache.CyberRenderThreadPool
import com.alibaba.wireless.cyber.v2.cache.ProtocolCache
import com.alibaba.wireless.cyber.v2.cache.ProtocolCacheCenter
import com.alibaba.wireless.cyber.v2.fragment.CyberGatewayFragment
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.view.CyberList

class NextCyberHomeFragment: CyberGatewayFragment() {
    private lateinit var homeViewModel: NextHomeViewModel
    private var protocolCache: ProtocolCache? = null
    private var scrollToTopManager: ScrollToTopManager? = null

    companion object {
        /**
         * Serializes the JSON params to a string and delegates to the String overload, so a null
         * param stays null.
         */
        fun newInstance(
            biz: String = "default",
            subBiz: String = "default",
            scene: String,
            param: JSONObject? = null,
            defaultSceneName: String? = null,
            renderData: Boolean = true
        ): NextCyberHomeFragment {
            return newInstance(biz, subBiz, scene, param?.toJSONString(), defaultSceneName, renderData)
        }

        fun newInstance(
            biz: String = "default",
            subBiz: String = "default",
            scene: String,
            param: String? = null,
            defaultSceneName: String?,
            renderData: Boolean = true
        ): NextCyberHomeFragment {
            // Values go into the arguments Bundle rather than fields, so they survive fragment
            // recreation.
            val fragment = NextCyberHomeFragment()
            val bundle = Bundle()
            bundle.putString("biz", biz)
            bundle.putString("subBiz", subBiz)
            bundle.putString("scene", scene)
            bundle.putString("params", param)
            bundle.putString("defaultSceneName", defaultSceneName)
            bundle.putBoolean("renderData", renderData)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 确保ViewModel能够在Fragment间共享
        homeViewModel = ViewModelProviders.of(requireActivity()).get(NextHomeViewModel::class.java)
        
        // 监听标签变化，此处不做处理
        homeViewModel.currentTabWordDefinition.observe(requireActivity() as LifecycleOwner) { tab ->
        }
        
        // Without a cyberContext no cache is set, and loadProtocol then finds nothing.
        if (cyberContext != null) {
            protocolCache = ProtocolCacheCenter.get(cyberContext!!.biz)
            var protocol: Protocol? = protocolCache?.get(cyberContext!!.subBiz)
            if (null == protocol) {
                protocolCache?.readAssets(cyberContext!!.subBiz, "protocol/home_cache.json")
            }
        }
    }

    /**
     * Calls onLoadSuccess only when the cache holds a protocol for the subBiz, and otherwise
     * never. It throws if cyberContext is null.
     */
    override fun loadProtocol(onLoadSuccess: ((protocol: Protocol) -> Unit)) {
        CyberRenderThreadPool.runNow {
            val protocol: Protocol? = protocolCache?.get(cyberContext!!.subBiz)
            if (null != protocol) {
                onLoadSuccess(protocol)
            }
        }
    }

    override fun onRootViewCreated() {
        super.onRootViewCreated()

        // The observer is tied to the activity, not this fragment, which is why onDestroy removes
        // it. A null protocol emission throws at the !! below.
        homeViewModel.pageDataProtocol.observe(requireActivity() as LifecycleOwner) { protocol ->
            updateRootView(protocol!!)
            view?.requestLayout()
        }

        // The observer is registered before the fetch, so the fetched protocol re-renders the root
        // view.
        requestHomePageData()
        setupScrollToTopButton()
    }

    private fun setupScrollToTopButton() {
        // Runs 1000 ms later. If cyberRoot is not a CyberList or the view is gone by then, no
        // manager is created and nothing retries.
        view?.postDelayed({
            val cyberList = cyberContext?.cyberRoot as? CyberList
            if (cyberList != null && view != null) {
                // Uses the root view itself when it is a ViewGroup, else its parent.
                val container = (view as? ViewGroup) ?: view?.parent as? ViewGroup
                if (container != null) {
                    scrollToTopManager = ScrollToTopManager(container, cyberList)
                }
            }
        }, 1000)
    }

    private fun requestHomePageData() {
        homeViewModel.fetchHomeCyberPageData()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes every pageDataProtocol observer registered with the activity as owner, not only
        // this fragment's.
        homeViewModel.pageDataProtocol.removeObservers(requireActivity() as LifecycleOwner)

        scrollToTopManager?.destroy()
        scrollToTopManager = null
    }

    override fun getPageName(): String {
        return "AIMain"
    }

    override fun onResume() {
        super.onResume()

        // Logs an exposure on every resume, not just the first.
        DataTrackUtil.expo("/1688ai.aimain.BO")

        fetchHomeMenuBadges()

        homeViewModel.fetchTabSubscribeWordData()
    }

    private fun fetchHomeMenuBadges() {
        homeViewModel.fetchHomeComponentData()
        homeViewModel.fetchUnReadMessageCount()
    }
}
