/*
 * Fragment that hosts a CyberPageContext: it builds the context in onCreate, hands it the inflated
 * layout, and forwards loading, extra-page and appear/disappear events to it. The fragment
 * registers itself as the context's render lifecycle callback, and onViewAdded places the
 * container into the root view at full size. Most other callbacks are empty hooks for subclasses
 * to override.
 */
package com.alibaba.wireless.cyber.context

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.cyber.di.DefaultLiveConfig
import com.alibaba.wireless.cyber.di.DefaultPrepareConfig
import com.alibaba.wireless.cyber.di.IPrepareConfig
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.model.ParamsModel
import com.alibaba.wireless.cyber.page.IPageContainer
import com.alibaba.wireless.cyber.page.IPageRenderLifecycleCallback
import com.alibaba.wireless.cyber.renderer.PreProcessManager

open class CyberFragment : BaseVisibleFragment(),
    IPageRenderLifecycleCallback, IPageContainer {
    protected var cyberPageContext: CyberPageContext? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CyberLog.d("CyberFragment onCreate")
        initCyberPageContext()
    }

    override fun firstLoad() {
        cyberPageContext?.load()
    }

    open fun getLiveConfig(): DefaultLiveConfig {
        return DefaultLiveConfig()
    }

    open fun getIPrepareConfig(): IPrepareConfig {
        return DefaultPrepareConfig()
    }

    protected open fun initCyberPageContext() {
        // Runs from onCreate, so the context exists before onCreateView. The prepare config is
        // looked up by the configName argument, a missing argument is looked up under an empty
        // name, and getIPrepareConfig is used when the lookup yields null.
        cyberPageContext = CyberPageContext(context, this, arguments, getLiveConfig(),
            //依据传入的key取配置
            PreProcessManager.getPreConfigByName(arguments?.getString("configName") ?: "") ?: getIPrepareConfig()
        )
        cyberPageContext?.addRenderLifecycleCallback(this)
        cyberPageContext?.apply {
            // Ties the context's lifecycle observer to the fragment lifecycle rather than to the
            // view lifecycle.
            this@CyberFragment.lifecycle.addObserver(lifecycleObserver)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        CyberLog.d("CyberFragment onCreateView")
        // Inflated without attaching; the framework adds the returned view to the container.
        val view = inflater.inflate(getLayoutId(), container, false)
        cyberPageContext?.onAddContainer(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CyberLog.d("CyberFragment onDestroyView")
        cyberPageContext?.apply {
            viewLifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the prepare config stored under this fragment's configName, so the manager does
        // not keep it after destruction.
        arguments?.getString("configName")?.let {
            //移除缓存信息
            PreProcessManager.removePreConfigByName(it)
        }
    }

    open fun getLayoutId(): Int {
        return R.layout.layout_cyber_fragment
    }

    override fun onViewCreated(rootView: View?, container: View) {

    }

    override fun onViewAdded(rootView: View?, container: View) {
        // A root that is not a ViewGroup is left without the container.
        if (rootView is ViewGroup) {
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            val viewGroup: ViewGroup = rootView
            viewGroup.addView(container)

        }
    }

    override fun onPageProtocolReceivedFail(isStreamRequest: Boolean) {

    }

    override fun onLoadExtraPage(paramsModel: ParamsModel) {
        // The params model is not passed on to the context.
        cyberPageContext?.loadExtraPage()
    }

    override fun onRefreshComponentData(componentModel: ComponentModel?) {

    }

    override fun afterRefreshComponentData(componentModel: ComponentModel?) {

    }

    override fun onPageProtocolReceived(pageProtocol: PageProtocol) {
        // The spm update is skipped while the fragment is not resumed.
        if (isResumed) {
            cyberPageContext?.updateSpm()
        }
    }

    override fun onExtraPageProtocolReceived(pageProtocol: PageProtocol) {

    }

    override fun onComponentLoadSuccess(componentModel: ComponentModel?, data: JSONObject?) {

    }

    override fun onScreenChanged(screenType: Int, configuration: Configuration?) {

    }

    override fun onComponentLoadFail(componentModel: ComponentModel?) {

    }

    override fun onDataUpdateFinished(componentModel: ComponentModel?) {

    }


    override fun onPageAppear() {
        // Uses the same gate as the base class and then forwards to the context; the activity
        // check keeps requireActivity from throwing.
        if (!(userVisibleHint && !isHidden && isParentVisible()) || activity == null) {
            return
        }
        isEnter = true
        cyberPageContext?.onPageAppear(requireActivity())
    }

    override fun onPageDisAppear(force: Boolean) {
        // force bypasses the visibility check but not the activity check, so hide and hint changes
        // still notify the context while attached.
        if (!(force || userVisibleHint && !isHidden && isParentVisible()) || activity == null) {
            return
        }
        isEnter = false
        cyberPageContext?.onPageDisappear(requireActivity())
    }

}
