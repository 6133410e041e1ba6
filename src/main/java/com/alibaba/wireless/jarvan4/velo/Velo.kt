/*
 * Starts prefetch work for a named scene from the remote "velo_config" entry. boost looks up the
 * scene's item list, drops items outside the app-version range, and sends each remaining item
 * either to an MTOP prefetch or to a UC WebView resource pre-cache. Both paths take the caller's
 * page params and report success through DataTrack. boost also records each scene's start time for
 * getBoostStartTime. A separate pair of getters reads the shopping-cart A/B switches from Valve;
 * setCartOptimizeABConfig registers that group.
 */
package com.alibaba.wireless.jarvan4.velo

import android.text.TextUtils
import android.util.Log

import anetwork.channel.Network
import anetwork.channel.degrade.DegradableNetwork
import anetwork.channel.entity.BasicHeader
import anetwork.channel.entity.RequestImpl

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.container.prefetch.PFMtop
import com.alibaba.wireless.container.prefetch.model.PFMtopApi
import com.alibaba.wireless.container.util.ContainerUtil
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.AliSettings
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.valve.ParamGroup
import com.alibaba.wireless.valve.Valve
import com.taobao.orange.OrangeConfig
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.extension.StorageUtils

import java.io.ByteArrayInputStream
import java.util.regex.Pattern

object Velo {
  const val PATTERN_STRING = "\\$\\{([A-Za-z0-9]+)\\}"
  private var SHOP_CART_AB_KEY = "202503141119_29"
  /**
   * Keyed by scene name. It is written only when the scene has a config array, even if every item
   * is later skipped.
   */
  private val boostStartTimeMap = HashMap<String, Long>()
  /**
   * Falls back to the current time for a scene that was never boosted, so an elapsed time measured
   * from it comes out near zero rather than failing.
   */
  fun getBoostStartTime(scene: String): Long {
    return boostStartTimeMap[scene] ?: System.currentTimeMillis()
  }

  /**
   * Any exception from parsing or dispatch is printed and swallowed, so a bad config entry stops
   * the remaining items but never reaches the caller.
   */
  fun boost(scene: String, params: JSONObject) {
    try {
      val config = getOrangeConfig()
      val array = config.getJSONObject("sceneConfig")?.getJSONArray(scene)
      if (array != null) {
        boostStartTimeMap[scene] = System.currentTimeMillis()
        for (item in array) {
          if (item is JSONObject) {
            val maxVersion = item.getString("maxVersion")
            // Skips the item when the running app version is newer than maxVersion. An empty bound
            // means no limit on that side.
            if (!TextUtils.isEmpty(maxVersion) && ContainerUtil.compareVersion(AppUtil.getVersionName(), maxVersion) > 0) {
              continue
            }
            val minVersion = item.getString("minVersion")
            if (!TextUtils.isEmpty(minVersion) && ContainerUtil.compareVersion(AppUtil.getVersionName(), minVersion) < 0) {
              continue
            }

            if (item.getString("type") == "mtopPrefetch") {
              PFMtop.getInstance()
              // Re-serializes the item so fastjson can map it onto the typed config.
              val veloMtopConfig = JSON.parseObject(item.toJSONString(), VeloMtopConfig::class.java)
              prefetchMtop(scene, veloMtopConfig, params, false)
            } else if (item.getString("type") == "ucPreCache") {
              ucPreCache(scene, item)
            }
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun getOrangeConfig(): JSONObject {
    // Falls back to an empty object both when the key is absent (default "{}") and when parsing
    // yields null.
    return JSON.parseObject(OrangeConfig.getInstance().getCustomConfig("velo_config", "{}")) ?: JSONObject()
  }

  fun setCartOptimizeABConfig() {
    Valve.put(ParamGroup("AB_", SHOP_CART_AB_KEY))
  }

  fun getEnablePreloadCartPageCache(): Boolean {
    // A missing value or any string other than a case-insensitive "true" yields false.
    return Valve.getValueWithCache("AB_", SHOP_CART_AB_KEY, "preLoadShopCartData", null)?.toBoolean() ?: false
  }

  fun getEnableSyncLoad(): Boolean {
    return Valve.getValueWithCache("AB_", SHOP_CART_AB_KEY, "isSyncPreload", null)?.toBoolean() ?: false
  }

  /**
   * Called from boost only with isLocal false. In that case every apiParams value is resolved
   * against the page params; with isLocal true the values would be copied as they are.
   */
  private fun prefetchMtop(scene: String, config: VeloMtopConfig, params: JSONObject, isLocal: Boolean) {
    val api = PFMtopApi()
    api.API_NAME = config.api
    api.VERSION = config.version
    api.NEED_ECODE = config.isNeedEcode
    api.NEED_SESSION = config.isNeedSession
    val hashMap = config.apiParams
    if (!hashMap.isNullOrEmpty()) {
      if (isLocal) {
        api.putAll(hashMap)
      } else {
        for (entry in hashMap.entries) {
          val v = entry.value
          if (v is JSONObject) {
            // A nested object is resolved field by field and sent as a JSON string, not as an
            // object.
            api.put(entry.key, nestedParams(v, params))
          } else {
            fillParam(entry, params, api)
          }
        }
      }
    }
    api.put("isGray", AliSettings.TAO_SDK_DEBUG)

    val prefetchParams = NetRequest.PrefetchParams()
    // A zero or negative expireTime falls back to 3000.
    if (config.expireTime <= 0) {
      prefetchParams.expireTime = 3000
    } else {
      prefetchParams.expireTime = config.expireTime
    }
    val whiteListParams = config.whiteListParams
    if (whiteListParams != null && whiteListParams.isNotEmpty()) {
      val defaultList = PFMtop.defaultExcludeParams
      // Appends the defaults into the config's own list, so the parsed config object is changed in
      // place.
      whiteListParams.addAll(defaultList)
      prefetchParams.whiteListParams = whiteListParams
    } else {
      prefetchParams.whiteListParams = PFMtop.defaultExcludeParams
    }

    val netService = ServiceManager.get(NetService::class.java) as NetService
    val request = NetRequest(api, MtopResponseData::class.java, prefetchParams)
    // The comparison is exact, so only lowercase "post" switches the method.
    if ("post" == config.method) {
      request.setMethodPost(true)
    }
    if (!TextUtils.isEmpty(config.httpQueryType)) {
      request.addHttpQueryParameter("type", config.httpQueryType)
    }
    val startTs = System.currentTimeMillis()
    // Reports the time from request start to the prefetch callback as "cost", in milliseconds,
    // along with the API and scene.
    request.setPrefetchCallBack { type, _ ->
      if (Global.isDebug()) {
        ToastUtil.showToast("Velo prefetch: $type")
        Log.d("Velo", "type: $type")
      }

      val map = HashMap<String, String>()
      val apiName = config.api
      map["api"] = apiName
      map["scene"] = scene
      map["cost"] = (System.currentTimeMillis() - startTs).toString()
      DataTrack.getInstance().customEvent("", "VeloMtopPrefetchFinish", map)
    }
    netService.asynConnect(
      request,
      object : NetDataListener {
        override fun onDataArrive(netResult: NetResult) {
        }

        override fun onProgress(desc: String, progress: Int, total: Int) {
        }
      }
    )
  }

  /**
   * Resolves one template value into map using originParams. "${}" copies every page param and
   * sets nothing under key. "$name" copies that single param and skips it when empty. Anything
   * else gets its ${x} placeholders replaced.
   */
  private fun fillParam(entry: Map.Entry<String, Any>, originParams: JSONObject, map: MutableMap<String, Any>) {
    val value = entry.value.toString()
    val key = entry.key
    if ("\${}" == value) {
      map.putAll(originParams)
    } else if (value.length > 1 && value.startsWith("$") && !value.startsWith("\${")) {
      val searchKey = value.substring(1)
      val pageValue = originParams.getString(searchKey)
      if (!pageValue.isNullOrEmpty()) {
        map[key] = pageValue
      }
    } else { // 模板模式 ${userId},${itemId} 之类的格式
      val sb = StringBuffer()
      val pattern = Pattern.compile(PATTERN_STRING)
      val matcher = pattern.matcher(value)
      while (matcher.find()) {
        // A missing param becomes an empty string. For example, "${userId}_${itemId}" with only
        // userId=5 gives "5_".
        val findVal = originParams.getString(matcher.group(1)) ?: ""
        // quoteReplacement stops "$" or "\" in page values from being read as group references.
        matcher.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(findVal))
      }
      matcher.appendTail(sb)
      if (sb.toString() != value) {
        map[key] = sb.toString()
      } else {
        // When no placeholder matched, the original object is stored, so non-string values such as
        // numbers keep their type.
        map[key] = entry.value
      }
    }
  }

  private fun nestedParams(params: JSONObject, originParams: JSONObject): String {
    val result = JSONObject()
    for (entry in params.entries) {
      fillParam(entry, originParams, result)
    }
    return result.toJSONString()
  }

  private fun ucPreCache(scene: String, config: JSONObject) {
    val url = config.getString("url")
    val mimeType = config.getString("mimeType")
    if (url.isNullOrEmpty() || mimeType.isNullOrEmpty()) {
      return
    }

    // The fetch uses a blocking syncSend, so it runs off the calling thread. Its returned body is
    // not used here.
    AliThreadPool.runInBackground {
      preCacheResource(scene, url, mimeType, config)
    }
  }

  private fun preCacheResource(scene: String, url: String, mimeType: String, config: JSONObject): String? {
    val degradableNetwork: Network = DegradableNetwork(AppUtil.getApplication())
    val request = RequestImpl(url)
    // HTML requests advertise markup types; every other type accepts anything.
    val acceptHeader = if ("text/html" == mimeType) "text/html,application/xhtml+xml,application/xml" else "*/*"
    request.setHeader(BasicHeader("accept", acceptHeader))
    val response = degradableNetwork.syncSend(request, null)
    // Any non-200 status or empty body ends the pre-cache with nothing stored.
    if (response == null || response.statusCode != 200 || response.bytedata == null) {
      return null
    }

    val inputStream = ByteArrayInputStream(response.bytedata)
    val webResourceResponse = WebResourceResponse(mimeType, "UTF-8", inputStream)
    // Only these three MIME types get preset headers; any other type is cached with an empty
    // header map.
    val defaultHeaders = when (mimeType) {
      "text/html" -> object : HashMap<String, String>() {
        init {
          put("content-type", "text/html; charset=utf-8")
          put("Access-Control-Allow-Origin", "*")
        }
      }

      "application/javascript" ->
        object : HashMap<String, String>() {
          init {
            put("content-type", "application/javascript; charset=utf-8")
            put("Access-Control-Allow-Origin", "*")
            put("Timing-Allow-Origin", "*")
            put("Cache-Control", "max-age=7200,s-maxage=3600")
            put("Content-Encoding", "gzip")
          }
        }

      "text/css" ->
        object : HashMap<String, String>() {
          init {
            put("content-type", "text/css; charset=utf-8")
            put("Access-Control-Allow-Origin", "*")
            put("Timing-Allow-Origin", "*")
            put("Cache-Control", "max-age=7200,s-maxage=3600")
            put("Content-Encoding", "gzip")
          }
        }

      else -> HashMap()
    }
    webResourceResponse.responseHeaders = defaultHeaders
    val result: HashMap<String, WebResourceResponse> = HashMap()
    result[url] = webResourceResponse

    val params = HashMap<String, String>()

    // Absent config keys take defaults. HTML defaults ignoreQuery to "1" and isMainRes to "1".
    // Other types are fixed at "2" and "0" whatever the config says.
    val maxAge = config.getString("maxAge") ?: "600"
    params["maxAge"] = maxAge

    val ignoreQuery = if ("text/html" == mimeType) {
      (config.getString("ignoreQuery") ?: "1")
    } else {
      "2"
    }
    params["ignoreQuery"] = ignoreQuery

    val isMainRes = if ("text/html" == mimeType) {
      (config.getString("isMainRes") ?: "1")
    } else {
      "0"
    }
    params["isMainRes"] = isMainRes

    val useOnce = config.getString("useOnce") ?: "0"
    params["useOnce"] = useOnce
    StorageUtils.precacheResources(result, params)
    com.alibaba.wireless.core.util.Log.d("Velo", "pre cache success: $url")
    val map = HashMap<String, String>()
    map["url"] = url
    map["scene"] = scene
    DataTrack.getInstance().customEvent("", "VeloUCPreCacheSuccess", map)

    // Kotlin's String(ByteArray) decodes as UTF-8, matching the encoding declared on the cached
    // response.
    return String(response.bytedata)
  }
}
