/*
 * Fetches the page protocol through a CyberGatewayRepository, using the scene, params, default
 * scene name and render flag that newInstance puts in the arguments. Before loading, the params
 * JSON string is copied into the params map, which also supplies the page name and the component
 * data load. That component load starts once the root view is attached. On success the protocol
 * goes into CyberFragment's render path, and success is reported to the load lifecycle; on failure
 * only the failure is reported. The repository must exist before onViewCreated calls loadProtocol,
 * so initRepository runs in onCreate.
 */
package com.alibaba.wireless.cyber.v2.fragment

import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.dataloader.LoadResult
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.request.CyberGatewayRepository

open class CyberGatewayFragment : CyberFragment() {

    /**
     * Set by initRepository during onCreate; subclasses can override that method to supply another
     * repository.
     */
    lateinit var repository: CyberGatewayRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRepository()
    }

    open fun initRepository() {
        repository = CyberGatewayRepository()
    }

    override fun loadProtocol(onLoadSuccess: (Protocol) -> Unit) {
        super.loadProtocol(onLoadSuccess)
        arguments?.let {
            val scene = it.getString(KEY_SCENE)
            val params = it.getString(KEY_PARAM)
            try {
                // A parse failure is caught and printed, so loading still goes ahead with whatever
                // the map then holds.
                val tempParamJSONObject = JSONObject.parseObject(params)
                this.params.clear()
                for (mutableEntry in tempParamJSONObject.entries) {
                    // Values are stringified, so a number 3 is stored as "3" and a nested object
                    // as its JSON text.
                    this.params[mutableEntry.key] = mutableEntry.value?.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val defaultSceneName = it.getString(KEY_DEFAULT_SCENE_NAME)
            val renderData = it.getBoolean(KEY_RENDER_DATA)
            // The raw params string is passed, not the parsed map; cyberContext!! relies on
            // onCreate having built the context from these same arguments.
            repository.load(cyberContext!!, scene, params, defaultSceneName, renderData, {
                onLoadSuccess(it)
                cyberContext?.lifecycle?.loadLifecycle?.onLoadProtocolSucceed()
            }, {
                cyberContext?.lifecycle?.loadLifecycle?.onLoadProtocolFailed()
            })
        }
    }

    /**
     * Values may be null, but onRootViewCreated hands the map to the data loader as String to
     * String.
     */
    var params = HashMap<String, String?>()


    var currentList = 0

    override fun onRootViewCreated() {
        super.onRootViewCreated()
        // Component data loading starts only after the root view is attached, with results sent to
        // onComponentDataLoad.
        cyberContext?.dataLoaderManager?.load(
            requireContext(), cyberContext!!, repository, params as HashMap<String, String>
        ) { loadResult -> onComponentDataLoad(loadResult) }
    }

    /**
     * An empty hook for subclasses that react to component data results.
     */
    open fun onComponentDataLoad(loadResult: LoadResult) {

    }

    override fun getPageName(): String {
        // A params entry such as {"pageName":"home"} gives home; otherwise the class's simple name
        // is used.
        return params["pageName"] ?: super.getPageName()
    }

    companion object {

        fun newInstance(
            biz: String = "default",
            subBiz: String = "default",
            scene: String,
            params: JSONObject? = null,
            defaultSceneName: String?,
            renderData: Boolean = true
        ): CyberGatewayFragment {
            // Serialises the object and defers to the String overload; a null object stays null.
            return newInstance(biz, subBiz, scene, params?.toJSONString(), defaultSceneName, renderData)
        }

        fun newInstance(
            biz: String = "default",
            subBiz: String = "default",
            scene: String,
            params: String? = null,
            defaultSceneName: String?,
            renderData: Boolean = true
        ): CyberGatewayFragment {
            val fragment = CyberGatewayFragment()
            val args = Bundle()
            // biz and subBiz use the literal keys that CyberFragment.onCreate reads, and the rest
            // use the constants below.
            args.putString("biz", biz)
            args.putString("subBiz", subBiz)
            args.putString(KEY_SCENE, scene)
            args.putString(KEY_PARAM, params)
            args.putString(KEY_DEFAULT_SCENE_NAME, defaultSceneName)
            args.putBoolean(KEY_RENDER_DATA, renderData)
            fragment.arguments = args
            return fragment
        }
    }

}

const val KEY_SCENE = "scene"
const val KEY_PARAM = "params"
const val KEY_DEFAULT_SCENE_NAME = "defaultSceneName"
const val KEY_RENDER_DATA = "renderData"
