/*
 * Holds stateless helpers for an offer detail screen. They build share models from detail JSON and
 * open the share screen, assemble the overflow pop-menu, resolve the hosting Activity and detail
 * context from a Context, pick a cached first image for an offer, and render a custom container
 * view from the page protocol. Most helpers walk nested fastjson JSONObjects and fall back to an
 * empty string, false or null when a key is missing. Sharing runs share, then genShareModel, then
 * an Intent to the app's own share screen. Rendering runs getActivity, then the provider's detail
 * data, then a protocol node, then a ContainerRenderer.
 */
package com.alibaba.wireless.detail_ng.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.container.ContainerRenderer
import com.alibaba.wireless.cyber.v2.container.IContainerRenderer
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.detail_ng.Constant
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.other.ShareQrActivity
import com.alibaba.wireless.detail_ng.performance.ViewContext
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.jarvan4.cache.CacheItem
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager
import com.alibaba.wireless.jarvan4.cache.image.ImagePreloadHandler
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.share.model.ShareModel
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.widget.layout.WWDataChangeController
import com.alibaba.wireless.widget.pop.PopItem
import com.alibaba.wireless.widget.pop.PopManager
import java.io.Serializable

object ODUtils {

    @JvmStatic
    fun getQueryMap(uri: Uri): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        for (name in uri.queryParameterNames) {
            val value = uri.getQueryParameter(name)
            if (value != null) {
                map[name] = value
            }
        }

        return map
    }
    
    /**
     * Builds a ShareModel from a generic share payload rather than from offer data. Each text
     * field is normalised so an absent or empty value becomes an empty string, except bizType,
     * which defaults to "_others". The same normalised values go both into the model and into
     * newShareReqParams.
     */
    fun genShareModelFromOther(jsonObject: JSONObject?): ShareModel? {
        if (jsonObject == null) return null
        
        val shareContent = jsonObject.getString("shareContent")
        val bizType = jsonObject.getString("bizType")
        val originalUrl = jsonObject.getString("originalUrl")
        val shareTitle = jsonObject.getString("shareTitle")
    
        val sharePicUrl = jsonObject.getString("sharePicUrl")
        val sceneType = jsonObject.getString("sceneType")
        val pageContent = jsonObject.getJSONObject("pageContent")
        
        val reqParams = JSONObject()
        // For example, a payload without bizType yields "_others" both here and in fromWhere
        // below, so the two stay consistent.
        reqParams["bizType"] = if (TextUtils.isEmpty(bizType)) "_others" else bizType
        reqParams["sceneType"] = if (TextUtils.isEmpty(sceneType)) "" else sceneType
        reqParams["originalUrl"] = if (TextUtils.isEmpty(originalUrl)) "" else originalUrl
        reqParams["shareContent"] = if (TextUtils.isEmpty(shareContent)) "" else shareContent
        reqParams["shareTitle"] = if (TextUtils.isEmpty(shareTitle)) "" else shareTitle
        reqParams["sharePicUrl"] = if (TextUtils.isEmpty(sharePicUrl)) "" else sharePicUrl
        // pageContent is copied only when present; unlike the text fields, it gets no empty
        // placeholder.
        pageContent?.let {
            reqParams["pageContent"] = pageContent
        }
        
        val shareModel = ShareModel()
        shareModel.newBridge = true
        shareModel.fromWhere = if (TextUtils.isEmpty(bizType)) "_others" else bizType
        shareModel.shareUrl = if (TextUtils.isEmpty(originalUrl)) "" else originalUrl
        shareModel.shareContent = if (TextUtils.isEmpty(shareContent)) "" else shareContent
        shareModel.shareTitle = if (TextUtils.isEmpty(shareTitle)) "" else shareTitle
        shareModel.sharePicUrl = if (TextUtils.isEmpty(sharePicUrl)) "" else sharePicUrl
        shareModel.newShareReqParams = reqParams
        return shareModel
    }
    
    @JvmStatic
    fun share(context: Context, offerDetailData: JSONObject?) {
        val shareData = offerDetailData?.getJSONObject("shareModel")
        val shareModel = genShareModel(shareData)
        
        // The action string alone would be an implicit intent; setPackage limits resolution to
        // this app's own package.
        val intent = Intent("com.alibaba.android.share.ShareActivity").apply {
            setPackage(AppUtil.getPackageName())
            // The cast selects the Serializable overload of putExtra, so ShareModel must implement
            // Serializable or this throws at runtime.
            putExtra("shareModel", shareModel as Serializable)
        }
        context.startActivity(intent)
    }
    
    /**
     * Turns offer share data into a ShareModel whose request params default to bizType "offer" and
     * sceneType "offerdetail". These defaults are overridden only by non-empty offerTag values.
     */
    fun genShareModel(data: JSONObject?): ShareModel {
        val shareModel = ShareModel()
        shareModel.newBridge = true
        
        val reqParams = JSONObject().apply {
            this["bizType"] = "offer"
            this["sceneType"] = "offerdetail"
        }
        val offerTag = data?.getJSONObject("offerTag")
        if (offerTag != null) {
            if (!TextUtils.isEmpty(offerTag.getString("shareBizType"))) {
                reqParams["bizType"] = offerTag.getString("shareBizType")
            }
            if (!TextUtils.isEmpty(offerTag.getString("shareSceneType"))) {
                reqParams["sceneType"] = offerTag.getString("shareSceneType")
            }
        }
        shareModel.fromWhere = "offerdetail"
        
        // A missing offerId becomes an empty string, so the URL below still forms and businessId
        // is "" rather than null.
        val offerId = data?.getString("offerId") ?: ""
        var url = "https://m.1688.com/offer/?.html"
        var sks = ""
        val sk = data?.getString("sk")
        sks = if (!TextUtils.isEmpty(sk)) {
            "?rpg-cnt=share.offerDetail&sk=${sk}"
        } else {
            "?rpg-cnt=share.offerDetail"
        }
        // The single "?" in the template is replaced by the offer id before the query string is
        // appended. For example, with offerId "123" and no sk, the path ends in
        // "123.html?rpg-cnt=share.offerDetail&offerId=123". With sk "abc", "&sk=abc" sits before
        // "&offerId=123".
        url = url.replace("?", offerId) + sks + "&offerId=$offerId"
        
        reqParams["originalUrl"] = url
        // Unlike genShareModelFromOther, these text fields are copied as-is, so they may be null
        // when the keys are absent.
        reqParams["shareContent"] = data?.getString("subTitle")
        reqParams["shareTitle"] = data?.getString("subject")
        reqParams["sharePicUrl"] = data?.getString("picUrl")
        reqParams["pageContent"] = JSONObject().apply { this["businessId"] = offerId }
        
        shareModel.shareUrl = url
        shareModel.shareTitle = data?.getString("subject")
        shareModel.sharePicUrl = data?.getString("picUrl")
        shareModel.shareContent = data?.getString("subTitle")
        shareModel.businessId = offerId
        shareModel.miniAppId = data?.getString("miniAppId")
        shareModel.path = data?.getString("path")
        shareModel.newShareReqParams = reqParams
        return shareModel
    }

    /**
     * Invoked by every pop-menu item after its own action, typically so the caller can dismiss the
     * menu.
     */
    interface AfterClickCallback {
        fun callback()
    }

    @JvmStatic
    fun removeFromParent(view: View?) {
        if (view == null) return
        val parent = view.parent ?: return
        (parent as ViewGroup).removeView(view)
    }

    @JvmStatic
    fun createPopItems(
        context: Context,
        offerDetailData: JSONObject?,
        afterClickCallback: AfterClickCallback
    ): ArrayList<PopItem> {
        // Each item gets a fresh Builder so settings from the previous item cannot leak into the
        // next.
        val items = arrayListOf<PopItem>()

        var builder = PopItem.Builder()
        builder.setId(CLICK_ITME_MESSAGE)
            .setName("消息")
            .setIconDrawable(context.resources.getDrawable(R.drawable.v11_wave_popup_icon_wangwang))
            .setOnClickListener { view, position ->
                PopManager.trackInfoClick("消息", position, "", "")
                DetailUTHelper.commitClickEvent(context, "more_wangwang")
                context.startActivity(Intent("android.alibaba.action.WXMainActivity").apply { setPackage(AppUtil.getPackageName()) })
                afterClickCallback.callback()
            }
            .setMessageType("HAS_MESSAGE_POINT")
            .setCountNum(WWDataChangeController.getNoRedPointNum())
            .setRedPointNum(WWDataChangeController.getRedPointNum())
        items.add(builder.build())

        builder = PopItem.Builder()
        builder.setId(CLICK_EVENT_HOME)
                .setName("首页")
                .setIconDrawable(context.resources.getDrawable(R.drawable.v11_titleview_icon_home))
                .setOnClickListener { view, position ->
                    PopManager.trackInfoClick("首页", position, HOME_URL, "")
                    DetailUTHelper.commitClickEvent(context, "more_home")
                    val uri = Uri.parse(HOME_URL)
                    Navn.from().to(uri)
                    afterClickCallback.callback()
                }
        items.add(builder.build())

        builder = PopItem.Builder()
        builder.setId(CLICK_EVENT_HOME)
                .setName("采购车")
                .setIconDrawable(context.resources.getDrawable(R.drawable.v11_menu_icon_cart))
                .setOnClickListener { view, position ->
                    PopManager.trackInfoClick("采购车", position, "", "")
                    DetailUTHelper.commitClickEvent(context, "more_purchase")
                    val uri = Uri.parse("http://cart.m.1688.com/page/popCart.html")
                    Navn.from().to(uri)
                    afterClickCallback.callback()
                }
        items.add(builder.build())

        builder = PopItem.Builder()
        builder.setId(CLICK_EVENT_SEARCH)
            .setName("搜索")
            .setIconDrawable(context.resources.getDrawable(R.drawable.v11_titleview_search))
            .setOnClickListener { view, position ->
                PopManager.trackInfoClick("搜索", position, "", "")
                DetailUTHelper.commitClickEvent(context, "more_search")
                // Offers flagged by isYanXuanType open the search page with the alternate search
                // scene; all others open the regular search input page.
                if (isYanXuanType(offerDetailData)) {
                    val uri = Uri.parse(YANXUAN_SEARCH_PAGE_URL)
                    Navn.from().to(uri)
                } else {
                    val uri = Uri.parse(SEARCH_PAGE_URL)
                    Navn.from().to(uri)
                }

                afterClickCallback.callback()
            }
        items.add(builder.build())

        builder = PopItem.Builder()
        builder.setId(CLICK_EVENT_ANIU)
                .setName("阿牛智服")
                .setIconDrawable(context.resources.getDrawable(R.drawable.v11_detail_more_icon_aniu))
                .setOnClickListener { view, position ->
                    PopManager.trackInfoClick("阿牛智服", position, "", "")
                    DetailUTHelper.commitClickEvent(context, "more_help")
                    val uri =
                        Uri.parse("https://gcx.1688.com/cbu/aniuwireless/portal.htm")
                    Navn.from().to(uri)
                    afterClickCallback.callback()
                }
        items.add(builder.build())

        builder = PopItem.Builder()
        builder.setId(CLICK_EVENT_REPORT)
            .setName("反馈/举报")
            .setIconDrawable(context.resources.getDrawable(R.drawable.v11_feedback_icon))
            .setOnClickListener { view, position ->
                PopManager.trackInfoClick(
                    "反馈/举报",
                    position,
                    "https://market.m.taobao.com/app/EdogawaConan/1688-app-feedback/html/index.html",
                    ""
                )
                DetailUTHelper.commitClickEvent(context, "more_feedback")
                val uri =
                    Uri.parse("https://market.m.taobao.com/app/EdogawaConan/1688-app-feedback/html/index.html")
                Navn.from().to(uri)
                afterClickCallback.callback()
            }
        items.add(builder.build())
        
        // The QR item appears only when both topBarModel and tempModel exist, because its click
        // handler reads tempModel fields without null checks.
        if (offerDetailData != null && offerDetailData.getJSONObject("topBarModel") != null && offerDetailData.getJSONObject("tempModel") != null) {
            builder = PopItem.Builder()
            builder.setId(CLICK_EVENT_QRCODE)
                .setName("产品二维码")
                .setIconDrawable(context.resources.getDrawable(R.drawable.v11_titleview_icon_mycode))
                .setOnClickListener { view, position ->
                    PopManager.trackInfoClick("产品二维码", position, "", "")
                    // ShareQrActivity receives offer id, sk, title, company name and default image
                    // straight from tempModel; any missing key arrives as a null extra.
                    val intent = Intent(context, ShareQrActivity::class.java)
                    DetailUTHelper.commitClickEvent(context, "more_qrcode")
                    intent.putExtra("offer_id", offerDetailData.getJSONObject("tempModel").getString("offerId"))
                    intent.putExtra("sk", offerDetailData.getJSONObject("tempModel").getString("sk"))
                    intent.putExtra("title", offerDetailData.getJSONObject("tempModel").getString("offerTitle"))
                    intent.putExtra("companyName", offerDetailData.getJSONObject("tempModel").getString("companyName"))
                    intent.putExtra("pic", offerDetailData.getJSONObject("tempModel").getString("defaultOfferImg"))
                    intent.setPackage(AppUtil.getPackageName())
                    context.startActivity(intent)
                    afterClickCallback.callback()
                }
            items.add(builder.build())
        }

        builder = PopItem.Builder()
        builder.setId(CLICK_EVENT_FIND_SIMILAR)
            .setName("找相似")
            .setIconDrawable(context.resources.getDrawable(R.drawable.v11_find_similarities))
            .setOnClickListener { view, position ->
                val offerId = offerDetailData?.getJSONObject("tempModel")?.getString("offerId")
                PopManager.trackInfoClick("找相似", position, SIMILAR_URL + offerId, "")
                DetailUTHelper.commitClickEvent(context, "mytrack_btn_find_alike_click")
                val uri = Uri.parse(SIMILAR_URL + offerId)
                Navn.from().to(uri)
                afterClickCallback.callback()
            }
        items.add(builder.build())

        return items
    }

    fun isYanXuanType(offerDetailData: JSONObject?): Boolean {
        // Follows globalData, exposeInfo, exposeArgs, isYanxuanOffer. Any missing level or a
        // missing flag yields false.
        val globalData = offerDetailData?.getJSONObject("globalData")
        val exposeInfo = globalData?.getJSONObject("exposeInfo")
        val isYanXuanType: Boolean? = exposeInfo?.getJSONObject("exposeArgs")?.getBoolean("isYanxuanOffer")
        return isYanXuanType ?: false
    }

    /**
     * Unwraps at most one ContextWrapper layer. A context wrapped twice around an Activity returns
     * null.
     */
    fun getActivity(context: Context?): Activity? {
        if (context is Activity) {
            return context
        }
        if (context is ContextWrapper) {
            if (context.baseContext is Activity) {
                return context.baseContext as Activity
            }
        }
        return null
    }

    /**
     * Returns an image URL plus a flag, trying sources in order. First the image preload handler
     * is checked, then the "searchOD" and "staticOD" cache pools via getCache, and finally the
     * "searchOD" item's originUrl via getCacheItem. It returns null when none of them has data.
     */
    fun getCacheBigImage(offerId: String): Pair<String, Boolean>? {

        if (ImagePreloadHandler.getInstance().imagePreloadSuccess(offerId)){
            val imageInfo = ImagePreloadHandler.getInstance().getImageInfo(offerId)
            // With a preloaded image, the flag is true when ratio is below 1, e.g. 0.75 gives true
            // and 1.0 gives false.
            return Pair(imageInfo.imageUrl, imageInfo.ratio < 1)
        }

        // The "staticOD" pool is consulted only when "searchOD" has no cache entry for this offer.
        var cacheItem: CacheItem? = null
        var cachePool = SceneCacheManager.getInstance().getCachePool("searchOD")
        if (cachePool != null) {
            cacheItem = cachePool.getCache(offerId)
        }
        if (cacheItem == null) {
            cachePool = SceneCacheManager.getInstance().getCachePool("staticOD")
            if (cachePool != null) {
                cacheItem = cachePool.getCache(offerId)
            }
        }
        if (cacheItem != null && cacheItem.data is JSONObject) {
            // The cached layout must hold a components array. Its first component carries
            // componentData as a JSON string, which is parsed again to reach data.offerImgList[0]
            // and the iswlImage flag.
            val imageJsonStr = ((cacheItem.data as JSONObject).getJSONObject("layoutProtocol")
                    .getJSONArray("components").get(0) as JSONObject).get("componentData") as String
            val imageJson = JSON.parseObject(imageJsonStr).getJSONObject("data")
            val imageUrl = imageJson.getJSONArray("offerImgList").get(0) as String
            val isWlImage = imageJson.getBoolean("iswlImage")
            // In this branch the flag comes from iswlImage rather than from a ratio, and a missing
            // value counts as false.
            return Pair(imageUrl, isWlImage ?: false)
        }

        // The last fallback uses getCacheItem on the search pool and is accepted only when
        // originUrl is non-empty.
        cachePool = SceneCacheManager.getInstance().getCachePool("searchOD")
        var searchCacheItem: CacheItem? = null
        if (cachePool != null) {
            searchCacheItem = cachePool.getCacheItem(offerId)
        }
        if (searchCacheItem != null && !TextUtils.isEmpty(searchCacheItem.originUrl)) {
            return Pair(searchCacheItem.originUrl, searchCacheItem.ratio < 1)
        }

        return null
    }

    /**
     * Contexts that provide a detail context return its fullSpm, which may be null. Any other
     * context gets the fixed spm string.
     */
    fun getPageSpm(mContext: Context): String? {
        if (mContext is DetailContextProvider) {
            return mContext.detailContext?.fullSpm
        }
        return "a262eq.8239380/24V2.0.0"
    }

    fun getViewContext(view: View?): Context? {
        if (view == null) {
            return null
        }
        val context = view.context
        // Views built with a ViewContext report its baseContext, one layer deep, so callers reach
        // the underlying context.
        return if (context is ViewContext) context.baseContext else context
    }

    /**
     * Reports the node type of "od_insert_banner_area" only when that node exists and has at least
     * one child. Otherwise, or without detail data, it returns an empty string. A null
     * detailContext is not allowed here.
     */
    fun getCustomFrameType(detailContext: DetailContext?): String {
        val detailData = detailContext!!.detailData ?: return ""

        val protocol: Protocol? = detailData.getObject("protocol", Protocol::class.java)
        if (protocol == null || protocol.structure == null || protocol.structure["od_insert_banner_area"] == null) {
            return ""
        }

        val node = protocol.structure["od_insert_banner_area"]
        return if ((node == null) || (node.children == null) || node.children.isEmpty()) {
            ""
        } else node.type
    }

    /**
     * Builds or refreshes the view for one protocol node, identified by cyberViewId. The activity
     * must be a DetailContextProvider with a non-null detail context; otherwise it returns null.
     * The node's type picks the ContainerRenderer, and a node without children yields an empty
     * template id.
     */
    fun createOrUpdateCustomDXView(
        context: Context,
        cyberViewId: String,
        cyberRoot: View? = null
    ): View? {
        val activity = getActivity(context)
        if (activity is DetailContextProvider) {
            val detailContext = activity.getDetailContext()!!

            val detailData = detailContext.detailData ?: return null

            val protocol: Protocol? = detailData.getObject(
                "protocol",
                Protocol::class.java
            )
            if (protocol == null || protocol.structure == null || protocol.structure[cyberViewId] == null) {
                return null
            }

            val node = protocol.structure[cyberViewId]
                val templateId = if ((node == null) || (node.children == null) || node.children.isEmpty()) "" else node!!.type

            // When the detail context has no CyberContext, a fresh one is created for this call
            // only and is not stored back.
            var cyberContext: CyberContext? = detailContext.cyberContext
            if (cyberContext == null) {
                cyberContext = CyberContext(Constant.OFFER_DETAIL_BIZ)
            }
            val renderer: IContainerRenderer<*, *>? = ContainerRenderer.get(templateId, Constant.OFFER_DETAIL_BIZ)
            if (renderer == null) {
                return null
            }
            var result: ViewResult<*>
            // With a root given, update renders into that existing tree. Without one,
            // buildAndRender creates the view from scratch.
            if (cyberRoot != null) {
                // render against the given root, then restore the context's own root
                val oldCyberView: View? = cyberContext.cyberRoot
                cyberContext.cyberRoot = cyberRoot
                result = renderer.update(
                    cyberViewId,
                    activity,
                    cyberContext
                )
                // The original root is restored right after update so that later renders through
                // the shared CyberContext keep targeting it.
                cyberContext.cyberRoot = oldCyberView
            } else {
                result = renderer.buildAndRender(
                    id = cyberViewId,
                    context = activity,
                    cyberContext = cyberContext!!
                )
            }

            // Any state other than SUCCESS is reported as null, so callers cannot tell a failed
            // render from a missing node.
            if (result.state == ViewResultState.SUCCESS) {
                return result.view
            }
        }
        return null
    }

    /**
     * Uses getActivity's single-level unwrapping, so a deeply wrapped context yields null.
     */
    fun getDetailContextByContext(context: Context): DetailContext? {
        val activity = getActivity(context)
        if (activity is DetailContextProvider) {
            return activity.detailContext
        }
        return null
    }

    @JvmStatic
    fun showLiveFloatView(detailContext: DetailContext) {
    }

    /**
     * Ids passed to PopItem.Builder.setId for the menu entries built in createPopItems.
     */
    private const val CLICK_ITME_MESSAGE = 1002
    private const val CLICK_EVENT_HOME = 1001
    private const val CLICK_EVENT_ANIU = 6011
    private const val CLICK_EVENT_QRCODE = 6010
    private const val CLICK_EVENT_REPORT = 2004
    private const val CLICK_EVENT_FIND_SIMILAR = 6014
    private const val CLICK_EVENT_SEARCH = 6002

    /**
     * The offer id is appended directly after the trailing "offerId=" in createPopItems.
     */
    private const val SIMILAR_URL =
        "http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId="
    private const val HOME_URL = "http://home.m.1688.com/index.htm"
    private const val SEARCH_PAGE_URL = "http://search.m.1688.com/input/index.htm"
    /**
     * Used instead of SEARCH_PAGE_URL when isYanXuanType returns true.
     */
    private const val YANXUAN_SEARCH_PAGE_URL =
        "http://search.m.1688.com/input/index.html?searchScene=yanxuan"
}
