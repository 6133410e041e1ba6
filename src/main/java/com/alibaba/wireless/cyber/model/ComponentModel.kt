/*
 * Holds one component's protocol, data, ordering indexes and page context, and turns them into
 * ItemModel instances. Data arrives through load, which builds a ComponentDataRequest from the
 * protocol's dataBinding and hands it to the repository, or through the cache methods, which are
 * keyed by componentType and gated by the protocol's needCache flag. writeCache stores data under
 * that same key, so later loadCache or loadCacheFromMemory calls can find it.
 * ComponentModelManager sets indexes and context right after construction, and
 * getItemModelWithData can swap in a child protocol chosen from outer data.
 */
package com.alibaba.wireless.cyber.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.context.CyberPageContext
import com.alibaba.wireless.cyber.repository.IRepository
import com.alibaba.wireless.cyber.request.ComponentDataRequest
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.util.AliSettings

open class ComponentModel @JvmOverloads constructor(var componentProtocol: ComponentProtocol? = null) {
    var context: CyberPageContext? = null
    open var data: JSONObject? = null
    open var usePlaceHolder: Boolean = false

    /**
     * Passed to every ItemModel built here; updateModelId replaces it with a freshly generated id.
     */
    private var modelId: Long = generateItemModelId()

    open var needWriteCache: Boolean = true

    /**
     * 排序：
     * protocol index
     * component index
     *
     */
    var indexes = DEFAULT_INDEX

    /**
     * Replaces the reference without copying fields. Every model starts out sharing the one
     * DEFAULT_INDEX instance, and its fields are mutable, so writing to its fields would reorder
     * all models still holding it.
     */
    open fun updateIndexes(indexes: Indexes) {
        this.indexes = indexes
    }

    open fun updateContext(context: CyberPageContext) {
        this.context = context
    }

    /**
     * 协议中是否带有组件数据（componentData非空）
     *
     */
    open val hasComponentData: Boolean
        get() {
            val componentData = componentProtocol?.componentData
            // True only when the protocol exists and its componentData is non-null and non-empty.
            return componentData?.isNotEmpty() == true
        }

    /**
     * 将component model 转化为item model
     *
     */
    open fun getItemModel(): ItemModel {
        // Uses the model's own data and protocol. A missing protocol or componentType gives an
        // empty type string.
        return ItemModelManager.buildItemModel(
            componentProtocol?.componentType ?: "", modelId, data, componentProtocol, indexes
        )
    }

    /**
     * 使用外部数据构建item model
     *
     */
    open fun getItemModelWithData(outerData: JSONObject): ItemModel {
        // 根据cellMapping查找动态绑定的componentType对应的子协议
        val outerResultField = bizKey
        val cellMapping = cellMapping

        val tempType = outerData.getString(outerResultField)
        // A child type is picked only when bizKey, cellMapping and the outer value are all
        // present. Example: bizKey "kind", outerData {"kind":"big"} and cellMapping
        // {"big":"BigCard"} give "BigCard". A value absent from cellMapping gives null, which is
        // handled like the empty case.
        val componentType = if (outerResultField?.isNotEmpty() == true && cellMapping != null && tempType?.isNotEmpty() == true) {
            cellMapping.getString(tempType)
        } else {
            ""
        }

        // With no mapped type, the model's own protocol is used. Otherwise the protocol tree is
        // searched, and a type found nowhere in it yields a null protocol.
        val componentProtocol = if (componentType?.isNotEmpty() != true) componentProtocol else findComponentProtocolByType(
            componentType, componentProtocol
        )

        // The type argument stays this model's own componentType even when a child protocol was
        // chosen, and outerData takes the place of the model's data.
        return ItemModelManager.buildItemModel(
            this.componentProtocol?.componentType ?: "", modelId, outerData, componentProtocol, indexes
        )
    }

    /**
     * Depth-first, pre-order search that starts at the given node itself. The first match wins, so
     * a parent matching the type hides any matching descendants.
     */
    private fun findComponentProtocolByType(componentType: String?, componentProtocol: ComponentProtocol?): ComponentProtocol? {
        if (componentProtocol?.componentType == componentType) {
            return componentProtocol
        }
        componentProtocol?.children?.forEach {
            val result = findComponentProtocolByType(componentType, it)
            if (result != null) {
                return result
            }
        }
        return null
    }

    /**
     * 获取cell->component映射关系
     *
     */
    val bizKey: String?
        get() {
            // Reads extraInfo.bizMapping.bizKey, the field name in outer data whose value selects
            // an entry in cellMapping. Null when any level is missing.
            val extraInfo = componentProtocol?.extraInfo ?: return null
            return extraInfo.getJSONObject("bizMapping")
                ?.getString("bizKey")
        }

    /**
     * 返回结构
     *  {
     *      tempType : compinentType
     *  }
     *
     */
    val cellMapping: JSONObject?
        get() {
            val extraInfo = componentProtocol?.extraInfo ?: return null
            return extraInfo.getJSONObject("cellMapping")
        }

    fun updateModelId() {
        this.modelId = generateItemModelId()
    }

    /**
     * 远程加载数据
     *
     */
    open fun load(repository: IRepository, paramsModel: ParamsModel, netDataListener: NetDataListener) {
        // getComponentDataRequest returns null for local bindings, and that null is passed to the
        // repository as is.
        repository.loadComponent(this, getComponentDataRequest(paramsModel), netDataListener)
    }

    fun loadCache(repository: IRepository, callback: (JSONObject?) -> Unit) {
        // A missing protocol counts as not cacheable, so the callback receives null at once and
        // the repository is not touched.
        val enableCache = componentProtocol?.needCache ?: false
        val componentType = componentProtocol?.componentType
        if (enableCache && componentType != null) {
            repository.loadComponentFromCache(componentType, callback)
        } else {
            callback.invoke(null)
        }
    }

    fun loadCacheFromMemory(repository: IRepository): JSONObject? {
        // Synchronous counterpart of loadCache with the same conditions; it returns null instead
        // of invoking a callback.
        val enableCache = componentProtocol?.needCache ?: false
        val componentType = componentProtocol?.componentType
        if (enableCache && componentType != null) {
            return repository.loadCacheFromMemory(componentType)
        }
        return null
    }

    fun loadCacheFromAssert(repository: IRepository, prefix: String?, callback: (JSONObject?) -> Unit) {
        // Unlike loadCache, only an explicit needCache of false skips the repository. A null
        // protocol is still passed on, together with prefix.
        if (componentProtocol?.needCache == false) {
            callback.invoke(null)
        } else {
            repository.loadCacheFromAssert(componentProtocol, prefix, callback)
        }
    }

    /**
     * 写入缓存
     *
     */
    fun writeCache(repository: IRepository) {
        // Nothing is written without data or a componentType. The write is keyed by componentType,
        // the same key that loadCache and loadCacheFromMemory read.
        if (data == null) {
            return
        }
        if (componentProtocol?.componentType == null) {
            return
        }
        if (componentProtocol == null || componentProtocol!!.needCache) {
            repository.writeComponentToCache(componentProtocol!!.componentType!!, data!!)
        }
    }

    fun getComponentDataRequest(paramModel: ParamsModel): ComponentDataRequest? {
        val componentDataRequest = ComponentDataRequest()
        // dataBinding is parsed afresh on each call, so the placeholder replacement below edits
        // this copy and leaves the protocol's string unchanged.
        val dataBinding = JSON.parseObject(componentProtocol?.dataBinding)
        // A local binding means no remote request, so null is returned before any field is set.
        if ("local" == dataBinding?.get("apiType")) {
            return null
        }
        componentDataRequest.API_NAME = dataBinding?.getString("apiName")
        componentDataRequest.VERSION = dataBinding?.getString("apiVersion")
        componentDataRequest.isGray = AliSettings.TAO_SDK_DEBUG
        componentDataRequest.methodType = dataBinding?.getString("methodType")
        //需要ecode
        componentDataRequest.NEED_ECODE = true
        // Only a value equal to the string "false" turns NEED_ECODE off; any other value leaves it
        // on.
        if (dataBinding?.containsKey("needEcode") == true && "false" == dataBinding["needEcode"]) {
            componentDataRequest.NEED_ECODE = false
        }

        // 只传innerparam到后端
        if (!java.lang.Boolean.parseBoolean(paramModel["justNeedInnerParam"])) {
            // Page params go in first unless justNeedInnerParam parses as true. A missing value
            // parses as false, so all params are copied by default. Keys copied later from
            // dataBinding.param overwrite same-named ones.
            componentDataRequest.putAll(paramModel)
        }
        val dataBindingParam = dataBinding?.getJSONObject("param")
        if (dataBindingParam != null) {
            // Placeholders must be resolved before the copy below, because that copy turns every
            // value into a string.
            keyPathReplace(dataBindingParam, paramModel)
            val param = dataBindingParam.getJSONObject("param")
            if (param != null) {
                val iterator = param.keys.iterator()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // Inside the nested param object, bizTrack_ keys take the page value whenever
                    // the page supplies one, overriding both literal and resolved values.
                    if (key.startsWith("bizTrack_") && paramModel.containsKey(key)) {
                        param[key] = paramModel[key]
                    }
                }
            }
            val iterator = dataBindingParam.keys.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                if (dataBindingParam[key] != null) {
                    // Each non-null top-level value is stored as text. A nested object such as
                    // param becomes its JSON text, so {"a":1} is stored as the string {"a":1}.
                    componentDataRequest[key] = dataBindingParam[key].toString()
                }
            }
        }
        return componentDataRequest
    }

    /**
     * Strings of the form "${key}" are replaced. For example, "${userId}" becomes
     * param["userId"], or null if that key is missing. Recurses into nested objects but not
     * arrays, and does nothing when either map is empty.
     */
    private fun keyPathReplace(dataBindingParam: JSONObject, param: ParamsModel?) {
        if (dataBindingParam.isNotEmpty() && param?.isNotEmpty() == true) {
            val iterator: Iterator<*> = dataBindingParam.keys.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next() as String
                val value = dataBindingParam[key]
                if (value is String && value.startsWith("\${") && value.endsWith("}")) {
                    dataBindingParam[key] = param[value.substring(2 until value.length - 1)]
                } else if (value is JSONObject) {
                    keyPathReplace(value, param)
                }
            }
        }
    }

    open fun onClear() {
    }

    open fun getPlaceHolderJsonObject(): JSONObject {
        return JSONObject();
    }
}

val DEFAULT_INDEX = Indexes(0, 0, 0)

/**
 * A protocolIndex of 1 sorts these indexes ahead of any with protocolIndex 0 under
 * Indexes.compareTo.
 */
val EXTRA_INDEX = Indexes(1, 0, 0)
