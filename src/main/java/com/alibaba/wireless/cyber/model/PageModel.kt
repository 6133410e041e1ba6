/*
 * Holds one page's launch parameters, its parsed protocol and the component models built from it,
 * plus a second "extra" page with its own parameters, protocol and models. Construction copies
 * Bundle entries and URL query parameters into paramsModel, and the nested "extraPageInfo" Bundle
 * goes into extraParamsModel. Loading and caching are delegated to an IRepository with these
 * parameter sets. The protocols that come back are passed to parsePageProtocol or
 * parseExtraPageProtocol, which rebuild the model lists. The name getters fall back through
 * parameters, protocol and URL to the literal string "null", and onDestroy empties all state.
 */
package com.alibaba.wireless.cyber.model

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.alibaba.wireless.cyber.context.CyberPageContext
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.repository.IDataListener
import com.alibaba.wireless.cyber.repository.IRepository
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult

/**
 * cyberPageContext is handed to every ComponentModelManager call that builds or fetches a
 * component model.
 */
class PageModel(params: Bundle?, private val cyberPageContext: CyberPageContext) {



    /**
     * 组件参数，打开容器时传递的参数
     */
    var paramsModel = ParamsModel()

    /**
     * 当有多个组织时，多个组织合并，有序
     */
    var componentModels = ArrayList<ComponentModel>()

    /**
     * 支持桌面悬浮样式
     */
    var floatingModel: ComponentModel? = null

    var pageProtocol: PageProtocol? = null

    /**
     * 如果有其他后置附加的组件(例如N个business组件合并请求获取结果没有container字段),统一添加到这个列表里面
     */
    var extraPageComponentModels = ArrayList<ComponentModel>()
    var extraParamsModel = ParamsModel()

    var extraPageProtocol: PageProtocol? = null

    /**
     * Stores the sceneName query value that getSceneName read from pageURL; onDestroy resets it to
     * null.
     */
    private var sceneName: String? = null

    init {
        parseBundle(params)
    }

    /**
     * Each parameter set is cleared before refilling so keys from an earlier Bundle do not linger;
     * a null Bundle leaves both empty.
     */
    fun parseBundle(params: Bundle?) {
        paramsModel.clear()
        parseParams(params)
        extraParamsModel.clear()
        parseExtraParams(params)
    }

    fun isAvailable(): Boolean {
        return pageProtocol != null && componentModels.isNotEmpty()
    }

    fun isExtraPageAvailable(): Boolean {
        return extraPageProtocol != null && extraPageComponentModels.isNotEmpty()
    }

    private fun parseParams(params: Bundle?) {
        var url: String? = null
        params?.keySet()?.forEach {
            if (it == "extraPageInfo") { } else {
                paramsModel.put(it, params.get(it)?.toString() ?: "")
                if (it == "URL") {
                    url = params.get(it)?.toString()
                }
            }
        }
        if (url != null) {
            val uri = Uri.parse(url)
            val paramSet = uri.queryParameterNames
            paramSet.forEach {
                paramsModel.put(it, uri.getQueryParameter(it))
            }
        }
    }

    /**
     * Checks the main list, then the extra list, then the floating model, using equality; null is
     * never reported as present.
     */
    fun componentModelExist(componentModel: ComponentModel?)  =
        when {
                componentModel == null -> false
                componentModels.contains(componentModel) -> true
                extraPageComponentModels.contains(componentModel) -> true
                floatingModel == componentModel -> true
                else -> false
            }


    /**
     * Does nothing unless the Bundle holds a non-null "extraPageInfo". getBundle yields null when
     * that value is not a Bundle, which leaves extraParamsModel empty. Otherwise the nested Bundle
     * is copied the same way parseParams copies the outer one.
     */
    private fun parseExtraParams(params: Bundle?) {
        if (params == null) return
        if (params.get("extraPageInfo") == null) return
        val bundle = params.getBundle("extraPageInfo")
        var url: String? = null
        bundle?.keySet()?.forEach {
            if (it == "extraPageInfo") { } else {
                extraParamsModel.put(it, bundle.get(it)?.toString() ?: "")
                if (it == "URL") {
                    url = bundle.get(it)?.toString()
                }
            }
        }
        if (url != null) {
            val uri = Uri.parse(url)
            val paramSet = uri.queryParameterNames
            paramSet.forEach {
                extraParamsModel.put(it, uri.getQueryParameter(it))
            }
        }
    }

    /**
     * load, loadPage and loadStream all send paramsModel, which after onDestroy is empty until
     * parseBundle runs again.
     */
    fun load(repository: IRepository): LiveData<NetResult> {
        return repository.loadPage(paramsModel)
    }

    fun loadExtraPage(repository: IRepository, netDataListener: NetDataListener) {
        repository.loadExtraPage(extraParamsModel, netDataListener,)
    }

    fun loadPage(repository: IRepository, netDataListener: NetDataListener) {
        repository.loadPage(paramsModel, netDataListener)
    }

    fun loadStream(repository: IRepository, dataListener: IDataListener) {
        repository.loadPageStream(paramsModel, dataListener)
    }

    fun loadCache(repository: IRepository): LiveData<PageProtocol> {
        return repository.loadPageFromCache()
    }

    fun loadPageCache(repository: IRepository, callback: (PageProtocol?) -> Unit ) {
        repository.loadPageFromCache(callback)
    }

    /**
     * Writes nothing until a protocol has been parsed, or after onDestroy has cleared it.
     */
    fun writeCache(repository: IRepository) {
        pageProtocol?.let {
            repository.writePageToCache(it)
        }

    }

    fun writeExtraCache(repository: IRepository) {
        extraPageProtocol?.let {
            repository.writeExtraPageToCache(it)
        }
    }

    /**
     * A protocol with null or empty components only replaces pageProtocol and keeps the old models
     * and floatingModel. Otherwise each old model gets onClear before removal, and each component
     * becomes a model. ComponentModelManager.get supplies the model when it returns one; otherwise
     * buildComponentModel creates it.
     */
    fun parsePageProtocol(pageProtocol: PageProtocol) {
        this.pageProtocol = pageProtocol
        val totalData: Int = pageProtocol.components?.size ?: 0
        if (totalData > 0) {
            componentModels.forEach {
                it.onClear()
            }
            componentModels.clear()
            val components = ArrayList<ComponentModel>()
            // Reset before the loop so a protocol without a floating component leaves no floating
            // model from the previous one.
            floatingModel = null
            pageProtocol.components?.forEachIndexed { index, component ->
                if ("native" == component.realRenderType) {
                    val componentModel = ComponentModelManager.get(component, buildIndex(0,index, component), cyberPageContext)
                    CyberLog.d("get ComponentModel $component as $componentModel")
                    if (componentModel != null) {
                        components.add(componentModel)
                    } else {
                        components.add(ComponentModelManager.buildComponentModel(component, buildIndex(0,index, component), cyberPageContext))
                    }
                } else {
                    // Only non-native components can become the floating model, and they are kept
                    // out of componentModels.
                    if (component.isFloatingComponent()) {
                        floatingModel = FloatingComponentModel(component)
                    } else {
                        val componentModel = ComponentModelManager.get(component, buildIndex(0,index, component), cyberPageContext)
                        CyberLog.d("get ComponentModel $component as $componentModel")
                        if (componentModel != null) {
                            components.add(componentModel)
                        } else {
                            components.add(ComponentModelManager.buildComponentModel(component, buildIndex(0,index, component), cyberPageContext))
                        }
                    }
                }
            }
            // Models are gathered in protocol order. The first buildIndex argument is 0 here and 1
            // for the extra page.
            this@PageModel.componentModels.addAll(components)
        }
    }

    /**
     * Unlike parsePageProtocol, this clears the extra models even when the new protocol has no
     * components, and it never sets a floating model. Non-native components are always built with
     * buildComponentModel instead of being looked up with get.
     */
    fun parseExtraPageProtocol(pageProtocol: PageProtocol) {
        this.extraPageProtocol = pageProtocol
        extraPageComponentModels.forEach {
            it.onClear()
        }
        extraPageComponentModels.clear()
        val temp = ArrayList<ComponentModel>()
        pageProtocol.components?.forEachIndexed { index, component ->
            if ("native" == component.realRenderType) {
                val componentModel = ComponentModelManager.get(component, buildIndex(1,index, component), cyberPageContext)
                CyberLog.d("get ComponentModel $component as $componentModel")
                if (componentModel != null) {
                    temp.add(componentModel)
                } else {
                    temp.add(ComponentModelManager.buildComponentModel(component, buildIndex(1,index, component), cyberPageContext))
                }
            } else {
                temp.add(ComponentModelManager.buildComponentModel(component, buildIndex(1,index, component), cyberPageContext))
            }
        }
        this@PageModel.extraPageComponentModels.addAll(temp)
    }

    /**
     * Returns the URL parameter, or the string "null" when it is missing or blank, so the result
     * is never empty.
     */
    val pageURL: String
        get() {
        paramsModel["URL"]?.let {
            return if (it.isNotBlank()) it
            else "null"
        }
        return "null"
    }

    fun getPageId():String {
        return pageProtocol?.pageId ?: ""
    }

    /**
     * Prefers the stored sceneName; otherwise it reads sceneName from pageURL's query and stores
     * it. Since pageURL is never empty, a URL without sceneName yields the URL itself, or "null"
     * when no URL was passed.
     */
    fun getSceneName(): String {
        var pageSceneName = pageURL

        if (!TextUtils.isEmpty(sceneName)) {
            pageSceneName = sceneName as String
        } else if (!TextUtils.isEmpty(pageSceneName)) {
            sceneName = Uri.parse(pageSceneName).getQueryParameter("sceneName")
            if (!TextUtils.isEmpty(sceneName)) {
                pageSceneName = sceneName as String
            }
        }

        return pageSceneName
    }

    /**
     * Tries, in order, the page_name parameter, the protocol's sceneName, the URL's sceneName
     * query value, then the URL itself, and finally "null", skipping blank values. A present but
     * blank sceneName query value returns the whole URL.
     */
    val pageName: String
        get() {
        paramsModel["page_name"]?.let {
            if (it.isNotBlank()) {
                return it
            }
        }
        pageProtocol?.sceneName?.let {
            if (it.isNotBlank()) {
                return it
            }
        }
        paramsModel["URL"]?.let {
            if (it.isNotBlank()) {
                Uri.parse(it).getQueryParameter("sceneName")?.let { sceneName ->
                    return if (sceneName.isNotBlank()) sceneName
                    else it
                }
                return it
            }
        }
        return "null"
    }

    /**
     * Each model gets onClear before its list is emptied, and the parameter sets are emptied as
     * well.
     */
    fun onDestroy() {
        sceneName = null
        paramsModel.clear()
        extraParamsModel.clear()
        extraParamsModel.clear()
        pageProtocol = null
        extraPageProtocol = null
        componentModels.forEach {
            it.onClear()
        }
        componentModels.clear()

        extraPageComponentModels.forEach {
            it.onClear()
        }
        extraPageComponentModels.clear()

        floatingModel?.onClear()
        floatingModel = null
    }

    /**
     * Uses the same fallback chain as pageName, read from extraParamsModel and extraPageProtocol.
     */
    val extraPageName: String
        get() {
        extraParamsModel["page_name"]?.let {
            if (it.isNotBlank()) {
                return it
            }
        }
        extraPageProtocol?.sceneName?.let {
            if (it.isNotBlank()) {
                return it
            }
        }
        extraParamsModel["URL"]?.let {
            if (it.isNotBlank()) {
                Uri.parse(it).getQueryParameter("sceneName")?.let { sceneName ->
                    return if (sceneName.isNotBlank()) sceneName
                    else it
                }
                return it
            }
        }
        return "null"
    }
}
