/*
 * Shows LightOffDialog from page-supplied JSON. execute routes the openImageLightOff action to a
 * method that maps params onto LightOffParams and a list of PageItem, shows the dialog, then
 * reports success. Unknown actions, a null params string and any Throwable during handling all
 * return false. A Throwable also sends a bare error callback.
 */
package com.alibaba.lite.windvane.jsapi

import android.taobao.windvane.jsbridge.WVCallBackContext

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.dialog.lightoff.LightOffDialog
import com.alibaba.lite.dialog.lightoff.bean.LightOffParams
import com.alibaba.lite.dialog.lightoff.bean.PageItem
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil
import com.alibaba.wireless.windvane.AliWvApiPlugin

class AliNextHandler: AliWvApiPlugin() {
    override fun execute(
        action: String?,
        params: String?,
        wvCallBackContext: WVCallBackContext
    ): Boolean {
        try {
            when (action) {
                "openImageLightOff"->{
                    return openImageLightOff(params, wvCallBackContext)
                }
            }
        } catch (throwable: Throwable) {
            wvCallBackContext.error()
        }

        return false
    }

    fun openImageLightOff(params: String?, wvCallBackContext: WVCallBackContext): Boolean{
        if (params == null){
            return false;
        }
        val paramObj = JSON.parseObject(params)
        val lightOffParams = LightOffParams();
        // These casts are strict. defaultIndex must be an Int, and bizName and actionName must be
        // non-null strings. A missing or differently typed value throws, which execute catches.
        // sceneName and searchKeyword may be absent.
        lightOffParams.defaultIndex = paramObj.get("defaultIndex") as Int
        lightOffParams.scene = paramObj.get("sceneName") as String?
        lightOffParams.bizName = paramObj.get("bizName") as String
        lightOffParams.actionName = paramObj.get("actionName") as String
        lightOffParams.searchKeyWords = paramObj.get("searchKeyword") as String?
        val list = paramObj.getJSONArray("mediaList");
        val items = ArrayList<PageItem>()
        for (item in list) {
            // Entries that are not JSON objects are skipped. Each object must carry all four
            // fields with exactly the types cast to.
            if(item is JSONObject){
                val targetObjectId = item.get("targetObjectId") as String
                val targetObjectImageUrl = item.get("targetObjectImageUrl") as String
                val index = item.get("index") as Int
                val isCollected = item.get("isCollected") as Boolean
                items.add(PageItem(targetObjectId, targetObjectImageUrl, index, isCollected))
            }
        }
        lightOffParams.mediaList = items;

        // The dialog is opened with mContext before the success callback is sent.
        LightOffDialog.showLightOff(mContext, lightOffParams)

        JSAPIUtil.callbackSucess(wvCallBackContext, null)

        return true
    }
}
