/*
 * Warms up the AI chat page before it opens by converting the incoming JSON to a Param and sending
 * a title request when both scene and botInstanceCode are present. Unless DataRepository reports a
 * valid cache, it then loads the first-screen page data keyed by the activity's sceneName. A
 * successful page response triggers a background download of all DX templates. The title request
 * runs before the cache check, so it is sent even when page loading is skipped.
 */
package com.alibaba.wireless.yuanbao.core

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.yuanbao.data.Param
import com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity
import com.alibaba.wireless.yuanbao.repository.DataRepository
import com.alibaba.wireless.yuanbao.repository.PageProtocolResponse
import com.alibaba.wireless.yuanbao.util.AIBussiness

/**
 * AI元宝预取工具类
 * 用于预取AI元宝所需的数据
 * 
 * 使用示例：
 * // 预取按钮文案、DX模板和配置
 * AIYuanbaoPrefetch.prefetch(jsonObject)
 * 
 * 注意：此预取不应该影响主页面加载
 * - 失败不影响主页逻辑
 * - 使用缓存机制，避免重复请求
 */
object AIYuanbaoPrefetch {

    /**
     * 从Param预取请求
     * 接受一个 JSONObject，内部自动转换为 Param 进行预取
     * 
     * @param jsonObject JSONObject 格式的请求参数，会自动解析为 Param
     * 
     * 使用示例：
     * ```
     * // 构建 JSONObject
     * val jsonObject = JSONObject()
     * jsonObject.put("scene", "jarvis")
     * jsonObject.put("botInstanceCode", "xxx")
     * jsonObject.put("query", "xxx")
     * jsonObject.put("spm", "a2639b.home.0.0")
     * 
     * // 预取请求
     * AIYuanbaoPrefetch.prefetch(jsonObject)
     * ```
     */
    fun prefetch(jsonObject: JSONObject?) {
        // A null jsonObject gives null text here, and param is handled as nullable from here on.
        val param = JSON.parseObject(jsonObject?.toJSONString(), Param::class.java)
        // If either field is null, only the title request is skipped; the page prefetch below
        // still runs.
        if(param?.scene != null && param.botInstanceCode != null){
            AIBussiness.getTitleRequest( param,null)
        }

        // 如果缓存已存在且有效，跳过预取
        if (DataRepository.isCacheValid()) {
            // Returning here keeps already cached page data from being fetched again.
            return
        }
        
        // The page request is keyed only by sceneName; no field of param is sent with it.
        val params = HashMap<String, String>().apply {
            put("sceneName", AIYuanBaoActivity.sceneName)
        }
        
        // 使用DataRepository加载首屏数据，失败不影响主流程
        DataRepository.loadPage(params, object : NetDataListener {
            override fun onDataArrive(result: NetResult) {
                val response = result.data
                // A failed call or a response of another type is dropped silently, so prefetch
                // failure never reaches the main page.
                if (result.isApiSuccess && response is PageProtocolResponse) {
                    // 首屏数据加载成功后，在后台线程下载所有DX模板
                    AliThreadPool.runInBackground(Runnable {
                        response.data?.downloadAllDXTemplates()
                    })
                }
            }
            
            override fun onProgress(desc: String?, size: Int, total: Int) {
                // 预取阶段不需要处理进度
            }
        })
    }
}
