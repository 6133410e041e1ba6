/*
 * Shows an offer's product media in a swipeable pager with a row of group tabs and an "n/total"
 * position label. setData turns a MainImagerVM into three groups: the main video with the first
 * offer image, the industry videos, and the offer pictures. It numbers their items in one sequence
 * and hands them to the adapter. Page swipes and tab clicks keep the pager, the selected tab and
 * the label in step. Window attach and detach, plus the host's resume and destroy events, are
 * passed on to the adapter, so initView must run before any of these.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.lite.R
import com.alibaba.wireless.detail.view.ODMutableTabLayout
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.model.industryod.MutableTabInfo
import com.alibaba.wireless.mediadetail.ODMediaUtil
import com.alibaba.wireless.mediadetail.bean.MediaItemBean

/**
 * Acts as its own tab listener and lifecycle observer, so tab clicks arrive in onTabLayoutClick
 * and host lifecycle events arrive in onResume and onDestroy.
 */
class OfferBannerViewV2 : FrameLayout, LifecycleObserver, ODMutableTabLayout.TabLayoutListener {

    /**
     * Holds the last non-null model given to setData.
     */
    private var mData: MainImagerVM? = null

    lateinit var mBanner: ViewPager2
    lateinit var mBannerAdapter: BaseBannerAdapter
    lateinit var tabLayout: ODMutableTabLayout
    /**
     * Total used by the position label, taken from the media list size in setData; it stays 0
     * until setData runs.
     */
    var bannerCount: Int = 0

    lateinit var mIndexTV: TextView

    /**
     * Every constructor inflates the views first and then registers with the host lifecycle, if
     * the context has one.
     */
    constructor(context: Context) : super(context) {
        initView()
        registerLifecycleObserver(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
        registerLifecycleObserver(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
        registerLifecycleObserver(context)
    }

    fun initView() {
        // Inflating with a null root drops the XML root's layout params, so addView below gives
        // the view FrameLayout's default params.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.detail_banner_view_4_industry, null)
        mBanner = view.findViewById(R.id.rv_banner) as ViewPager2
        tabLayout = view.findViewById(R.id.tab_layout) as ODMutableTabLayout
        tabLayout.withBrackets = true
        tabLayout.setOnTabLayoutListener(this)
        addView(view)

        // The adapter is chosen once, from the context as it is at construction, and is kept for
        // the life of the view.
        mBannerAdapter = getTargetBannerAdapter()
        // The cast throws ClassCastException at runtime if the chosen adapter is not a
        // RecyclerView.Adapter.
        mBanner.adapter = mBannerAdapter as RecyclerView.Adapter<*>
        mIndexTV = view.findViewById(R.id.index_tv) as TextView
        // Each selected page moves the tab to match and rewrites the label; for example, position
        // 2 with bannerCount 5 shows "3/5".
        mBanner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabLayout.changeTabFromIndex(position)
                // position is zero-based, the indicator is one-based
                val message: String = java.lang.String.format("%d/%d", position + 1, bannerCount)
                mIndexTV.setText(message)
            }
        })
    }

    private fun registerLifecycleObserver(context: Context) {
        if (context is LifecycleOwner) {
            val lifecycle: Lifecycle = (context as LifecycleOwner).lifecycle
            // Removing before adding leaves a single registration if this runs more than once for
            // the same view.
            lifecycle.removeObserver(this)
            lifecycle.addObserver(this)
        }
    }

    // Picks the banner adapter according to the industry video display A/B test
    private  fun getTargetBannerAdapter(): BaseBannerAdapter{
        // Only a context that provides offer detail data can select V3. A null anywhere in the
        // JSON chain makes value null, which falls through to V2.
        if ((context is IOfferDetailInfoProvider)) {
            var target =  (context as IOfferDetailInfoProvider)
            val globalData = target.getOfferDetailData()?.globalData

            val value =  globalData?.getJSONObject("abTestInfo")?.getJSONObject("abTestValueInfo")?.getIntValue("industy_video_display_mode")

            if(value == 1){
                return BannerAdapterV3(kotlin.collections.emptyList());
            }
        }
        return BannerAdapterV2(kotlin.collections.emptyList());
    }

    private  fun unregisterLifecycleObserver(context: Context) {
        if (context is LifecycleOwner) {
            val lifecycle: Lifecycle = (context as LifecycleOwner).lifecycle
            lifecycle.removeObserver(this)
        }
    }

    /**
     * A null model is ignored and the current content stays on screen. Tabs are bound before the
     * adapter receives items; for example, groups of 2, 3 and 4 items are tagged 0 to 8 in that
     * order.
     */
    fun setData(data: MainImagerVM?) {
        if (data == null) {
            return
        }
        mData = data
        val bannerTab: MutableTabInfo = readBannerItems(data)
        val videoTab: MutableTabInfo = readVideoItems(data)
        val pictureTab: MutableTabInfo = readPictureItems(data)
        val tabDataList: ArrayList<MutableTabInfo> = arrayListOf<MutableTabInfo>(bannerTab, videoTab, pictureTab)
        // Passing the adapter's current index lets the tab row select the group that matches the
        // page already showing.
        tabLayout.bindData(tabDataList, mBannerAdapter.curIndex)
        // A missing offer info model gives an empty offerId.
        tabLayout.offerId = data.getOfferInfoModel()?.offerId ?: ""
        mBannerAdapter.setMainImageVM(data)

        // Tag every item with its position across all tabs
        val bannerItems: ArrayList<BannerItem> = ArrayList<BannerItem>()
        bannerItems.addAll(bannerTab.tabDataList)
        bannerItems.addAll(videoTab.tabDataList)
        bannerItems.addAll(pictureTab.tabDataList)
        var index: Int = 0
        for (item in bannerItems) {
            item.tag = index++
        }
        mBannerAdapter.update(bannerItems)
        // This list is what a click opens, and its size is the denominator of the label.
        val mediaList: ArrayList<MediaItemBean> = readMediaItems(data)
        bannerCount = mediaList.size

        // For non-industry data the tab row is hidden and the label starts at "1/count". Otherwise
        // both are left as they are.
        if (!data.isIndustryVideo) {
            mIndexTV.setVisibility(View.VISIBLE)
            val message_: String = java.lang.String.format("%d/%d", 1, bannerCount)
            mIndexTV.setText(message_)
            tabLayout.setVisibility(View.GONE)
        }

        // The listener is replaced on every setData call and uses that call's mediaList, so pos is
        // an index into that list.
        mBannerAdapter.setOnItemClickListener(object : BaseBannerAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, needExpose: Boolean, category: String) {
                if (needExpose) {
                    mBannerAdapter.trackPlayVideo(category)
                }
                ODMediaUtil.start(mediaList, data.getOfferInfoModel()?.offerId, pos)
            }
        })
    }

    /**
     * Builds the industry video tab.
     */
    private fun readVideoItems(data: MainImagerVM): MutableTabInfo {
        val bannerItems: ArrayList<BannerItem> = ArrayList<BannerItem>()

        // No industry videos gives an empty group with an empty title.
        if (data.getIndustryVideo() == null) {
            return MutableTabInfo("", kotlin.collections.emptyList())
        }
        for (video in data.getIndustryVideo()) {
            val item: BannerItem = BannerItem(video.coverImg, video.videoUrl, 141)
            item.videoId = video.tbVideoId
            item.contentId = video.contentId
            item.width = video.width
            item.height = video.high
            item.videoType = "industrial"
            bannerItems.add(item)
        }
        // Tab title comes from the navigation config
        if (data.getNavigation() == null) {
            return MutableTabInfo("", bannerItems)
        }
        var tag = ""
        // The last navigation entry whose copm matches sets the title; if none matches, the title
        // stays empty.
        for (navigation in data.getNavigation()) {
            if ("industryVideo" == navigation.copm) {
                tag = navigation.getName()
            }
        }
        return MutableTabInfo(tag, bannerItems)
    }

    private fun readPictureItems(data: MainImagerVM): MutableTabInfo {
        val bannerItems: ArrayList<BannerItem> = ArrayList<BannerItem>()
        // No offer images gives an empty group. The fixed default title is used only when there is
        // no navigation list at all.
        if (data.getOfferImages() == null) {
            return MutableTabInfo("", kotlin.collections.emptyList())
        }
        for (image in data.getOfferImages()) {
            bannerItems.add(BannerItem(image.imgUrl, "", 141))
        }
        if (data.getNavigation() == null) {
            return MutableTabInfo("图片", bannerItems)
        }
        var tag = ""
        // With a navigation list present but no "offerImgList" entry, the title is empty rather
        // than the default.
        for (navigation in data.getNavigation()) {
            if ("offerImgList" == navigation.copm) {
                tag = navigation.getName()
            }
        }
        return MutableTabInfo(tag, bannerItems)
    }

    /**
     * Builds the flat list in this order: the main video (when hasVideo is true), the first offer
     * image, the industry videos, then all offer images.
     */
    private fun readMediaItems(data: MainImagerVM): ArrayList<MediaItemBean> {
        val result: ArrayList<MediaItemBean> = ArrayList<MediaItemBean>()
        if (data.hasVideo()) {
            val item: MediaItemBean = MediaItemBean(data.getVideoUrl())
            item.mediaId = data.getVideoId()
            item.mediaTitle = data.getCateName()
            item.mediaDesc = data.getDescription()
            item.contentId = data.getContentId()

            item.videoType = "normal"
            result.add(item)
        }
        if (data.getOfferImg() != null) {
            // Only the first offer image is shown
            for (img in data.getOfferImg()) {
                val item: MediaItemBean = MediaItemBean(img)
                result.add(item)
                break
            }
        }
        if (data.getIndustryVideo() != null) {
            for (video in data.getIndustryVideo()) {
                val item: MediaItemBean = MediaItemBean(video.videoUrl)
                item.mediaId = video.tbVideoId
                item.mediaTitle = video.cateName
                item.mediaDesc = video.description
                item.contentId = video.contentId
                item.width = video.width
                item.height = video.high
                item.videoType = "industrial"
                result.add(item)
            }
        }
        if (data.getOfferImages() != null) {
            for (img in data.getOfferImages()) {
                val item: MediaItemBean = MediaItemBean(img.imgUrl)
                result.add(item)
            }
        }
        return result
    }

    private fun readBannerItems(data: MainImagerVM): MutableTabInfo {
        val bannerItems: ArrayList<BannerItem> = ArrayList<BannerItem>()
        val img = data.getOfferImg()
        val videoUrl = data.getVideoUrl()
        // The main video item is added only for a non-empty video URL; a missing cover with no
        // images leaves coverUrl null.
        if (!TextUtils.isEmpty(videoUrl)) {
            // Fall back to the first offer image when there is no cover
            var coverUrl: String? = data.getCoverImg()
            if (coverUrl == null && img != null && img.size > 0) {
                coverUrl = img.get(0)
            }
            val videoItem: BannerItem = BannerItem(coverUrl, videoUrl, 141)
            videoItem.videoId = data.getVideoId()
            videoItem.videoType = "normal"
            videoItem.contentId = data.getContentId()
            bannerItems.add(videoItem)
        }
        // img is the same list as getOfferImg, and the size check keeps an empty list from adding
        // an item.
        if (data.getOfferImg() != null && img.size > 0) {
            val item: BannerItem = BannerItem(img.get(0), "", 141)
            bannerItems.add(item)
        }
        if (data.getNavigation() == null) {
            return MutableTabInfo("产品", bannerItems)
        }
        // The default title stays unless an entry with copm "videoUrl" replaces it; the last such
        // entry wins.
        var tag = "产品"
        for (navigation in data.getNavigation()) {
            if ("videoUrl" == navigation.copm) {
                tag = navigation.getName()
            }
        }
        return MutableTabInfo(tag, bannerItems)
    }

    /**
     * Window attach and detach are forwarded, so the adapter follows the view's visibility on
     * screen even without lifecycle events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mBannerAdapter.onParentAttachedToWindow()
    }

    override  fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mBannerAdapter.onParentDetachedToWindow()
    }

    /**
     * Arrives only when the context was a LifecycleOwner at construction.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mBannerAdapter.onParentResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The adapter is told first, and then the observer is removed so no further events reach
        // this view.
        mBannerAdapter.onParentDestroy()
        unregisterLifecycleObserver(context)
    }

    override fun onTabLayoutClick(itemIndex: Int, groupIndex: Int, tabKey: String) {
        // The pager jumps without animation. ViewPager2 skips onPageSelected when the item is
        // already current and idle, so the label is also set here directly.
        mBanner.setCurrentItem(itemIndex, false)
        // The indicator shows the item position
        val message: String = java.lang.String.format("%d/%d", itemIndex + 1, bannerCount)
        mIndexTV.setText(message)
    }
}
