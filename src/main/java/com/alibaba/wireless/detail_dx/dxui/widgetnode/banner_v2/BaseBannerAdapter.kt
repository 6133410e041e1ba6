/*
 * Provides the shared base for banner adapters: it keeps a private copy of the banner items, the
 * state of the current video and the view model that gives access to page data. Subclasses bind
 * the rows, while this class gives them helpers. One helper shows the custom-order button on the
 * first item, one opens the SKU or order flow through EventBus, and one reports video tracking
 * events that read the current index and video fields. Parent lifecycle hooks do nothing by
 * default and can be overridden.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.detail.event.OrderClickEvent
import com.alibaba.wireless.detail.util.OfferTagUtil
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM
import com.alibaba.wireless.detail_flow.event.OpenSkuEvent
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaOOMImageView
import com.alibaba.wireless.mediadetail.PageDataCache
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.video.player.AliVideoView

import de.greenrobot.event.EventBus

abstract class BaseBannerAdapter(list:List<BannerItem>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected var mAliVideoView: AliVideoView? = null
    protected var currentVideoUrl: String = ""
    protected var currentVideoId: String = ""
    protected var currentVideoContentId: String = ""
    protected var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Copied from the constructor list and replaced only by update, so later changes to the
     * caller's list have no effect here.
     */
    protected val mData: MutableList<BannerItem> = mutableListOf()
    protected var mMainImagerVM: MainImagerVM? = null //保存从VM中的数据
    var curIndex: Int = 0
    protected var currentVideoIndex: Int = 0
    protected var progressTextView: TextView? = null
    protected var videoHasExposePlay: Boolean = false
    protected var videoHasExposeProgress: Boolean = false
    protected var isVideoAutoPlay: Boolean = false
        private set
    protected var videoMute: Boolean = true
    protected var imageService: ImageService?

    init {
        mData.addAll(list)
        // Fetched once at construction, and may be null if the service manager returns none.
        imageService = ServiceManager.get(ImageService::class.java)

    }

    fun setMainImageVM(mainImagerVM: MainImagerVM?) {
        this.mMainImagerVM = mainImagerVM
    }

    fun update(list: List<BannerItem>) {
        // Uses the structural equality of List, so a new list with the same items in the same
        // order causes no refresh; otherwise all rows are redrawn.
        if (list != mData) {
            mData.clear()
            mData.addAll(list)
            notifyDataSetChanged()
        }
    }

    fun trackPlayVideo(eventName: String) {
        trackPlayVideo(eventName, 0)
    }

    /**
     * Returns true only when the page's global data holds "newLightSkuOrder" with a string that
     * toBoolean reads as true, for example "true" or "TRUE". A missing key, null page data or a
     * null value gives false.
     */
    private fun isCustom(container: View): Boolean {
        val pageData =
            PageDataCache.getInstance().getPageData(mMainImagerVM?.offerId)

        pageData?.globalData?.let {
            if (it.containsKey("newLightSkuOrder")) {
                return (it["newLightSkuOrder"] as String?).toBoolean()
            }
        }
        return false
    }

    fun addGotoCustom(container: ViewGroup, position: Int) {
        val goto_custom = container.findViewById<View>(R.id.goto_custom) as ImageView
        // The button appears only on position 0; every other position sets it to GONE, so a
        // recycled view never keeps the button from an earlier item.
        if (position == 0 && isCustom(container)) {
            val imageService = ServiceManager.get(ImageService::class.java) as ImageService
            goto_custom.visibility = View.VISIBLE
            goto_custom.setOnClickListener {
                openSku(it.context)
            }
            imageService.bindImage(
                goto_custom,
                "https://gw.alicdn.com/imgextra/i2/O1CN01wGCSL51URuyJJb8ek_!!6000000002515-49-tps-392-132.webp"
            )
        } else {
            goto_custom.visibility = View.GONE
        }

    }

    class BannerItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        var container: FrameLayout
        var image: AlibabaOOMImageView
        val playIcon: ImageView
        val videoTime: TextView
        val muteIcon: ImageView
        val gotoCustom: ImageView

        init {
            container = view as FrameLayout
            image = view.findViewById<View>(R.id.image) as AlibabaOOMImageView
            playIcon = view.findViewById<View>(R.id.play_icon) as ImageView
            videoTime = view.findViewById<View>(R.id.video_time) as TextView
            muteIcon = view.findViewById<View>(R.id.iv_mute) as ImageView
            gotoCustom =
                view.findViewById<View>(R.id.goto_custom) as ImageView

        }
    }

    fun openSku(context: Context) {
        // Does nothing until setMainImageVM has supplied a view model.
        if (mMainImagerVM != null) {
            val pageData =
                PageDataCache.getInstance()
                    .getPageData(mMainImagerVM?.offerId)
            // When OfferTagUtil flags the page data, an order click event is posted instead of the
            // SKU event, and the method returns early.
            if (OfferTagUtil.isWaOOD(pageData)) {
                EventBus.getDefault().post(OrderClickEvent(context, mMainImagerVM!!.isMenuModel))
                return
            }

            EventBus.getDefault().post(
                OpenSkuEvent(
                    context,
                    "jgdz"
                )
            )
        }
    }

    fun trackPlayVideo(eventName: String, playTime: Long) {
        if (mMainImagerVM != null) {
            val size = mData.size
            // Guards against an index past the end. For example, with 3 items and curIndex 3, item
            // is null and videoType is sent as null.
            val item: BannerItem? = if (size <= curIndex) null else mData[curIndex]

            val params: HashMap<String, String?> = HashMap()
            // When the view model's offer info is missing, the chain becomes null, and toString
            // turns it into the text "null".
            params.put("offerId", mMainImagerVM?.offerInfoModel?.offerId.toString())
            params.put("videoId", currentVideoId)
            params.put("videoUrl", currentVideoUrl)
            params.put("videoType", item?.videoType)
            params.put("scene", "od")
            params.put("content_id", currentVideoContentId) //内容id
            // Only a positive play time is reported, so the one-argument overload, which passes 0,
            // never sends playTime.
            if (playTime > 0) {
                params.put("playTime", playTime.toString() + "")
            }
            DetailUTHelper.commitClickEvent(
                eventName,
                params as MutableMap<String, String>?
            )
        }
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, needExpose: Boolean, arg: String)
    }

    /**
     * Empty hooks that subclasses can override to react to the parent's window and lifecycle
     * changes.
     */
    open fun onParentDetachedToWindow() {

    }

    open fun onParentAttachedToWindow() {
    }

    open fun onParentResume() {

    }

    open fun onParentDestroy() {

    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
}
