/*
 * Models a paged list component. The constructor reads the child protocols and the extraInfo
 * mappings, which say where the item array sits in the data, which field of each item selects a
 * cell, and how that field's value maps to a child component type. itemModels builds one list item
 * model per mappable array element, followed by the load-more footer. getLoadMoreData appends
 * models for later pages to the same running list. load always requests page 1, loadMore advances
 * pageIndex before its request, and setError steps it back and puts the footer into its error
 * state.
 */
package com.alibaba.wireless.cyber.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.repository.IRepository
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.util.AliSettings

open class ListComponentModel @JvmOverloads constructor(componentProtocol: ComponentProtocol? = null): ComponentModel(componentProtocol) {
    /**
     * Child protocols keyed by componentType; a later child with the same type replaces an earlier
     * one.
     */
    protected val componentProtocolMap = hashMapOf<String,ComponentProtocol>()
    open var loadMoreFooterItemModel : LoadMoreFooterItemModel = LoadMoreFooterItemModel()

    /**
     * These lateinit values are set only when extraInfo holds a mapping of the expected shape;
     * reading one that was never set throws UninitializedPropertyAccessException.
     */
    lateinit var dataListKey: String
    protected lateinit var componentProtocolMappingKey : String
    protected lateinit var componentCellMapping : JSONObject
    /**
     * load sends page 1 without touching this; loadMore increments it before sending.
     */
    protected var pageIndex : Int = 1
    /**
     * Running list of every list item built by itemModels and getLoadMoreData, handed out as the
     * same instance through listItemModels.
     */
    private val itemModelList = arrayListOf<ItemModel>()

    val listItemModels get() = itemModelList

    override var data: JSONObject? = null
        set(value) {
            field = value
            // Only an empty, non-null object clears the list; null or a non-empty object leaves it
            // as it is.
            if (value != null && value.size == 0){
                initItemModelList()
            }
        }

    override fun updateIndexes(indexes: Indexes) {
        super.updateIndexes(indexes)
        loadMoreFooterItemModel.indexes = indexes
    }

    /**
     * These are open calls made from init, so an override runs before the subclass's own
     * properties are initialized.
     */
    init {
        parseChildComponent(componentProtocol?.children)
        parseExtraInfo(componentProtocol?.extraInfo)
    }


    protected open fun parseChildComponent(children: List<ComponentProtocol>?) {
        children?.forEach {
            it.componentType?.run { componentProtocolMap[this] = it  }
        }
    }

    protected open fun parseExtraInfo(extraInfo: JSONObject?) {
        if(extraInfo !=null){
            if(!extraInfo.isEmpty()){
                if(extraInfo["dataMapping"] is JSONObject && extraInfo.getJSONObject("dataMapping")["list"] is String){
                    // Example: a mapping value "$items" gives dataListKey "items"; only one
                    // leading "$" is removed.
                    dataListKey = extraInfo.getJSONObject("dataMapping").getString("list").removePrefix("$")
                }
                if(extraInfo["bizMapping"] is JSONObject && extraInfo.getJSONObject("bizMapping")["bizKey"] is String){
                    componentProtocolMappingKey = extraInfo.getJSONObject("bizMapping").getString("bizKey")
                }
                if(extraInfo["cellMapping"] is JSONObject){
                    componentCellMapping = extraInfo.getJSONObject("cellMapping")
                }
            }
        }
    }

    protected open fun initItemModelList(){
        if (itemModelList.size > 0 ){
            itemModelList.clear()
        }
    }

    open fun getLoadMoreData(data: JSONObject): ArrayList<ItemModel> {
        val moreItemModelList = arrayListOf<ItemModel>()
        if(data.get(dataListKey) is JSONArray){
            data.getJSONArray(dataListKey)?.forEach {
                if(it is JSONObject ){
                    // Two-step lookup, for example with item {"type":"a"}, bizKey "type" and
                    // cellMapping {"a":"card"}: the value "a" maps to "card", which selects the
                    // child protocol for "card". Elements that do not resolve are skipped.
                    val protocol = componentProtocolMap[componentCellMapping[it[componentProtocolMappingKey]]]

                    if (protocol != null){
                        val key = protocol.componentType ?: ""
                        // Each model gets a fresh id and goes both into the returned page and into
                        // the running list.
                        ItemModelManager.buildListItemModel(key, generateItemModelId(), it, protocol, indexes).let { itemModel ->
                            moreItemModelList.add(itemModel)
                            itemModelList.add(itemModel)
                        }
                    }
                }
            }
        }
        return moreItemModelList
    }

    open fun dealLoadMoreData(currentData: List<ItemModel>,moreItemModelList: MutableList<ItemModel>, data: JSONObject): Boolean {
        // By default this only reports whether the new page produced no models.
        return moreItemModelList.isEmpty()
    }
    open val itemModels: List<ItemModel>
        get() {
        val results = arrayListOf<ItemModel>()
        // Without an array under dataListKey the result is empty, with no footer.
        if (data?.get(dataListKey) is JSONArray){
            var jsonArray = data?.getJSONArray(dataListKey)
            // The running list is cleared only for a non-empty array, so an empty array keeps the
            // earlier models.
            if (jsonArray != null && !jsonArray.isEmpty()) {
                itemModelList.clear()
            }
            jsonArray?.forEachIndexed { index, any ->
                if (any is JSONObject){
                    val protocol = componentProtocolMap[componentCellMapping[any[componentProtocolMappingKey]]]
                    if (protocol != null){
                        if (index < results.size){
                            val itemModel = results[index]
                            results[index] = ItemModelManager.buildListItemModel(protocol.componentType ?: "", itemModel.modelId, any, protocol, indexes)
                            itemModelList.add(itemModel)
                        }
                        else{
                            val key = protocol.componentType ?: ""
                           val itemModel = ItemModelManager.buildListItemModel(key, generateItemModelId(),  any, protocol, indexes)
                            results.add(itemModel)
                            itemModelList.add(itemModel)
                        }
                    }
                }
            }
            // The footer is always the last entry whenever the array exists.
            results.add(loadMoreFooterItemModel)
        }
        return results
    }

    fun resetPageIndex(){
        pageIndex=1
    }

    override fun load(
        repository: IRepository,
        paramsModel: ParamsModel,
        netDataListener: NetDataListener
    ) {
        val param = ParamsModel(paramsModel)
        // Always page 1, with pageIndex left unchanged; resetPageIndex is what resets the counter.
        param.put("pageIndex","1")
        // extraParam carries the member id and debug flag as a single JSON string.
        param.put("extraParam", JSON.toJSONString(getExtraParam()))
        repository.loadComponent(
            this, getComponentDataRequest(param),
            netDataListener
        )
    }

    protected open fun getExtraParam():ParamsModel{
       return ParamsModel().apply {
            // Empty string when no member id is stored.
            put("memberId", LoginStorage.getInstance().memberId ?: "")
            put("isGray", AliSettings.TAO_SDK_DEBUG.toString())
        }
    }

    open fun loadMore(
        repository: IRepository,
        paramsModel: ParamsModel,
        netDataListener: NetDataListener
    ) {
        // Incremented before the request, so the first loadMore asks for page 2, and the counter
        // stays advanced until setError is called.
        pageIndex++
        CyberLog.d("cftest loadMore start pagenum ${pageIndex} protolindex ${indexes}")
        val param = ParamsModel(paramsModel)
        param.put("pageIndex",pageIndex.toString())
        param.put("extraParam",JSON.toJSONString(getExtraParam()))
        repository.loadComponent(
            this, getComponentDataRequest(param),
                netDataListener
        )
    }

    /**
     * Loads the next page like the listener form, handing the callback the page's "data" on the
     * main thread, or null when the request failed or its answer is not valid.
     */
    fun loadMore(repository: IRepository, paramsModel: ParamsModel, callback: (JSONObject?) -> Unit) {
        loadMore(repository, paramsModel, object : NetDataListener {
            override fun onDataArrive(netRes: NetResult?) {
                // A payload that is not a JSONObject becomes null and so fails the default
                // checkDataValid.
                val data = netRes?.data as? JSONObject
                val valid = netRes?.isApiSuccess == true && checkDataValid(data)
                // On success the callback gets the inner "data" object, which is itself null when
                // the response has no such key.
                Handler_.getInstance().post { callback(if (valid) data?.getJSONObject("data") else null) }
            }

            override fun onProgress(desc: String?, size: Int, total: Int) {
            }
        })
    }

    fun setError(){
        // Undoes the loadMore increment, so the next loadMore requests the same page again.
        pageIndex--
        loadMoreFooterItemModel.setError()
    }

    open fun checkDataValid(data: JSONObject?): Boolean {
        // The default rejects only null; overrides can inspect the response body.
        return data != null
    }

}
