/*
 * Fetches the district selector data asynchronously through AliApiProxy and caches the children
 * array of the response in cityJson for later readers. An optional callback receives that same
 * array when it arrives.
 */
package com.alibaba.lite.search.result.view.filter.filter.city

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.wireless.net.AliApiProxy
import com.alibaba.wireless.util.V5RequestListener

object ImageSearchCityRepository {

    /**
     * Stays null until the first non-null response arrives, and only this object writes it.
     */
    var cityJson: JSONArray? = null
        private set

    fun requestCityData(callBack: ((JSONArray?) -> Unit)? = null){
        val aliApiProxy = AliApiProxy()

        val cityRequest = ImageCityRequest()
        val params: MutableMap<String?, String?> = HashMap()
        params["searchScene"] = "DistrictSelector"
        cityRequest.setParams(JSON.toJSONString(params))
        aliApiProxy.asyncApiCall(cityRequest, CityLocationResponse::class.java, object: V5RequestListener<CityLocationResponseData?>() {
            override fun onUIProgress(source: Any?, message: String?, current: Int, total: Int) {

            }

            override fun onUIDataArrive(source: Any?, responseData: CityLocationResponseData?) {
                // A null response leaves the cache untouched and skips the callback; each non-null
                // response overwrites the cached array.
                if (responseData != null) {
                    cityJson = responseData.children
                    callBack?.invoke(cityJson)
                }
            }
        })
    }
}
