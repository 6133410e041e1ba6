/*
 * Handles the WindVane JS call imageSearchRegionList. It parses a JSON object holding region
 * strings and a local picture path, decodes the picture and crops each region with a 120 by 120
 * size target. Each crop is saved as a JPEG, and the saved paths are returned under
 * targetsImageAddress. execute dispatches on the action name and reports any thrown error to the
 * caller. Other actions return false.
 */
package com.alibaba.lite.imagesearch.bridge

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.lite.imagesearch.util.CustomMediaUtil
import com.alibaba.lite.imagesearch.util.ImageToolUtil
import com.alibaba.lite.imagesearch.util.SizeTarget
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil
import com.alibaba.wireless.windvane.AliWvApiPlugin

class ImageSearchBridge : AliWvApiPlugin() {

    override fun execute(action: String?, params: String?, callContext: WVCallBackContext?): Boolean {
        try {
            when (action) {
                "imageSearchRegionList" -> {
                    setImageSearchRegionList(params, callContext)
                    return true
                }
            }
        } catch (e: Throwable) {
            // Any throw from the handler lands here: the callback gets an error and execute then
            // returns false.
            callContext?.error()
        }

        return false
    }

    /**
     * params example:
     * {
     *   "yolocropRegion":["580,501,1242,1011","0,327,348,579"],
     *   "picPath": "file:///data/user/0/com.alibaba.lite/cache/a6854f57329b8a81dadb3109ef5c9b00.picbk"
     * }
     */
    private fun setImageSearchRegionList(params: String?, callContext: WVCallBackContext?) {
        if (TextUtils.isEmpty(params)) {
            callContext?.error("param is empty")
            return
        }
        val paramObj = try {
            JSON.parseObject(params)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (paramObj == null) {
            callContext?.error("param object is invalid")
            return
        }

        val yolocropRegion = paramObj.getJSONArray("yolocropRegion")
        // A missing picPath becomes an empty string, which decodes to no bitmap and so returns an
        // empty list.
        val picPath = paramObj.get("picPath") ?: ""
        // A missing yolocropRegion array throws here, and execute catches it and sends an error.
        val imagePathList = clipMultiTargetImage(jsonArrayToList(yolocropRegion!!), picPath.toString())

        val result = HashMap<String, Any>()
        result["targetsImageAddress"] = imagePathList
        JSAPIUtil.callbackSucess(callContext, result)
    }

    private fun jsonArrayToList(jsonArray: JSONArray): List<String> {
        val list = ArrayList<String>()
        for (i in 0 until jsonArray.size) {
            val item = jsonArray.getString(i)
            // A null array item throws, failing the whole call through the catch in execute.
            list.add(item!!)
        }
        return list
    }

    //多目标裁剪图片
    private fun clipMultiTargetImage(regionList: List<String>?, picPath: String): List<String> {
        val result: MutableList<String> = mutableListOf()
        val original = BitmapFactory.decodeFile(picPath.removePrefix("file://"), BitmapFactory.Options())
        val listScreen: MutableList<Rect> = ArrayList()
        regionList?.forEach {
            val rect = region2screen(it)
            if (rect != null) {
                listScreen.add(rect)
            }
        }
        original?.run {
            listScreen.forEach {
                val image = ImageToolUtil.clipImage(this, it, SizeTarget(120, 120))
                // Crops are saved as JPEG at quality 90; a null saved path throws and discards the
                // whole list.
                val path = CustomMediaUtil.savePhotoForPath(context, image, Bitmap.CompressFormat.JPEG, 90)
                result.add(path!!)
            }
        }
        return result
    }

    private fun region2screen(region: String): Rect{
        // Empty strings, and strings without exactly four parts, fall back to a fixed box of
        // 20,20,200,200.
        if (TextUtils.isEmpty(region))
            return Rect(20, 20, 200, 200)

        // Trailing empty pieces are dropped, so "1,2,3,4," still counts as four parts.
        val parts = region.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts.size == 4) {
            // The numbers map as left, right, top, bottom: "0,327,348,579" gives left 0, top 348,
            // right 327, bottom 579, and a non-numeric part throws into the catch in execute.
            return Rect(parts[0].trim().toInt(), parts[2].trim().toInt(), parts[1].trim().toInt(), parts[3].trim().toInt())
        }
        return Rect(20, 20, 200, 200)
    }
}
