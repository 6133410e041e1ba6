/*
 * Shows a loading screen for one offer, preferring a real main picture from cached data over a
 * static placeholder. bindData tries four sources in a fixed order and stops at the first that
 * yields an image URL. A source that succeeds calls setMainPicture, which adds a screen-width
 * picture and records the aspect flag. bindData then adds a placeholder drawable below it whose
 * version depends on that flag. If no source hits, or any of them throws, only the plain loading
 * image is added and kept in mLoadingImage.
 */
package com.alibaba.wireless.detail_flow.widge

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.jarvan4.cache.CacheItem
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager
import com.alibaba.wireless.jarvan4.cache.SceneCachePool
import com.alibaba.wireless.jarvan4.cache.image.ImagePreloadHandler
import com.alibaba.wireless.mediadetail.PageDataCache
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.monitor.procedure.ViewToken

class ODLoadingViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    //v1的 loading
    private var mLoadingImage: ImageView? = null
    //主图是否为3:4比例
    private var iswlImage : Boolean? = false

    init {
        orientation = LinearLayout.VERTICAL
    }

    fun bindData(offerId: String?) {
        // The sources are checked in this order, with short-circuiting: the preloaded image, the
        // page data cache, the searchOD/staticOD cache pools, then the originUrl of a searchOD
        // cache item. Any exception, such as an empty components or offerImgList array, counts as
        // no cache.
        val hasCache = try {
            bindImageFromImageCache(offerId) || canBindDataFromPageCache(offerId) || tryBindDataFromStaticCache(offerId) || canBindDataFromImageCache(offerId)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        // This is the only path that sets mLoadingImage, so setLoadingViewTransparent has an
        // effect only when every cache missed.
        if(!hasCache) {
            mLoadingImage = ImageView(context)
            mLoadingImage!!.scaleType = ImageView.ScaleType.FIT_XY
            mLoadingImage!!.setImageResource(R.drawable.od_loading)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            mLoadingImage!!.layoutParams = params
            mLoadingImage!!.setTag(ViewToken.APM_VIEW_TOKEN, "ignore_view")
            addView(mLoadingImage)
            return
        }
        // Added after the main picture, so in this vertical layout it appears below it. Which
        // drawable is used depends on the flag that setMainPicture just recorded.
        val mainPicture: ImageView = ImageView(context)
        mainPicture.scaleType = ImageView.ScaleType.FIT_XY
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        mainPicture.layoutParams = params
        mainPicture.setTag(ViewToken.APM_VIEW_TOKEN, "ignore_view")
        if(iswlImage == true){
            mainPicture.setImageResource(R.drawable.od_loading_ratio075)
        } else {
            mainPicture.setImageResource(R.drawable.od_loading_ratio1)
        }
        addView(mainPicture)
        // Records the page property mainPicPreload = "1" only when a cached main picture was
        // shown.
        DataTrack.getInstance().updatePageProperty(context, "mainPicPreload", "1")
    }

    private fun bindImageFromImageCache(offerId: String?): Boolean {
        if (ImagePreloadHandler.getInstance().imagePreloadSuccess(offerId)) {
            val imageInfo = ImagePreloadHandler.getInstance().getImageInfo(offerId)
            val url = imageInfo.imageUrl
            // A ratio below 1 selects the tall layout. For example, a ratio of 0.75 gives a height
            // of 4/3 times the screen width, while 1.0 keeps it square.
            setMainPicture(url, imageInfo.ratio < 1)
            return true
        }
        return false;
    }

    private fun canBindDataFromPageCache(offerId: String?): Boolean {
        // Takes the first entry of layoutProtocol components, parses its componentData string as
        // JSON, and reads data.offerImgList[0] and data.iswlImage.
        return if (PageDataCache.getInstance().getPageData(offerId) != null && PageDataCache.getInstance().getPageData(offerId).layoutProtocolObject != null) {
            val protocolObject = PageDataCache.getInstance().getPageData(offerId).layoutProtocolObject!!
                    .getJSONArray("components")[0] as com.alibaba.fastjson.JSONObject
            val objt = JSON.parseObject(protocolObject.get("componentData") as String?)
                    .getJSONObject("data")
            val url = objt
                    .getJSONArray("offerImgList")[0] as String

            setMainPicture(url, objt.getBoolean("iswlImage"))
            true
        } else {
            false
        }
    }

    private fun canBindDataFromImageCache(offerId: String?): Boolean {
        // Unlike tryBindDataFromStaticCache, this uses getCacheItem on the searchOD pool and needs
        // only a non-empty originUrl, not parsed page data.
        val cacheItem: CacheItem? = SceneCacheManager.getInstance().getCachePool("searchOD")?.getCacheItem(offerId)
        if (cacheItem != null && !TextUtils.isEmpty(cacheItem.originUrl)) {
            mainPicture?.visibility = View.VISIBLE
            val url: String = cacheItem.originUrl
            setMainPicture(url, cacheItem.ratio < 1)
            return true
        }
        return false
    }

    private fun tryBindDataFromStaticCache(offerId: String?): Boolean {
        var cacheItem: CacheItem? = null
        // The searchOD pool is tried first, and staticOD only when searchOD has no entry for this
        // offerId.
        cacheItem = SceneCacheManager.getInstance().getCachePool("searchOD")?.getCache(offerId)
        if (cacheItem == null) {
            cacheItem = SceneCacheManager.getInstance().getCachePool("staticOD")?.getCache(offerId)
        }
        // data must have the same layoutProtocol.components[0].componentData shape that
        // canBindDataFromPageCache reads, otherwise the casts or lookups throw and bindData falls
        // back to the plain loading image.
        return if (cacheItem != null && cacheItem.data is JSONObject) {
            val componentData = (cacheItem.data as JSONObject)
                    .getJSONObject("layoutProtocol")
                    .getJSONArray("components")[0] as JSONObject
            val objt = JSON.parseObject(componentData.get("componentData") as String?)
                    .getJSONObject("data")
            val url = objt
                    .getJSONArray("offerImgList")[0] as String
            setMainPicture(url, objt.getBoolean("iswlImage"))
            true
        } else {
            false
        }
    }

    private var mainPicture: ImageView? = null
    /**
     * The picture starts as a square the width of the screen, using CENTER_CROP. When isWLImage is
     * true it switches to FIT_CENTER on white with a height of width*4/3, so a width of 1080 gives
     * 1440.
     */
    private fun setMainPicture(imageUrl: String, isWLImage: Boolean?) {
        this.iswlImage = isWLImage
        mainPicture = ImageView(context)
        mainPicture!!.scaleType = ImageView.ScaleType.CENTER_CROP
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenWidth())
        mainPicture!!.layoutParams = params
        mainPicture!!.visibility = View.INVISIBLE
        addView(mainPicture)
        if (isWLImage == true) {
            mainPicture?.scaleType = ImageView.ScaleType.FIT_CENTER
            mainPicture?.setBackgroundColor(Color.WHITE)
            params.height = DisplayUtil.getScreenWidth()*4/3
            mainPicture?.layoutParams = params
        }
        // Loading the URL into the view is left to the registered ImageService.
        val imageService = ServiceManager.get(ImageService::class.java) as ImageService
        mainPicture?.visibility = View.VISIBLE
        imageService.bindImage(mainPicture, imageUrl)
    }

    fun show() {
        visibility = View.VISIBLE
    }
    /**
     * Hides only the plain loading image. After a cache hit mLoadingImage is null, so this does
     * nothing.
     */
    fun setLoadingViewTransparent() {
        mLoadingImage?.alpha = 0f
    }



    fun dismiss() {
        // Like the other loading views, only a VISIBLE view is switched to GONE.
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }
}
