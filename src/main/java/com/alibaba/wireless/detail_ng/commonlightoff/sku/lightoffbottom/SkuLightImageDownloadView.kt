/*
 * Shows a bottom menu over an image viewer that saves the current image, saves every image in a
 * list, or opens a similar-items search for it. setDownloadMenu must run first: it stores the
 * context, target URL and list that the click handlers set up in init read later, and it slides
 * the menu into view. Every handler ends by hiding the menu, and a tap on the backdrop or on
 * cancel only hides it.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku.lightoffbottom

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.other.IPastOfferDetailContext
import com.alibaba.wireless.detail_ng.utils.DownloadUtil
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.DisplayUtil

/**
 * 图片下载菜单：
 * 1.下载当前图片
 * 2.下载全部图片
 * 3.找相似
 * */
class SkuLightImageDownloadView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_sku_lightoff_image_download, this, true)

    /**
     * The menu container; tapping its own area outside the buttons closes the menu.
     */
    private var frameDownload: FrameLayout? = findViewById(R.id.frame_download)
    private var tvSaveImage: TextView? = findViewById(R.id.tv_save_img)
    private var tvSaveImageAll: TextView? = findViewById(R.id.tv_save_img_all)
    private var tvImageSearch: TextView? = findViewById(R.id.tv_img_search)
    private var tvCancle: TextView? = findViewById(R.id.tv_cancle)
    private val frameContent :FrameLayout = findViewById(R.id.frame_content)

    private var mContext : Context? = null

    /**
     * Replaced by the caller's list in setDownloadMenu, and read only by the save-all handler.
     */
    private var picList: ArrayList<String>? = arrayListOf()
    private var targetImgUrl: String? = null

    init {
        frameDownload?.setOnClickListener { hideFrameDownloadMenu() }
        tvCancle?.setOnClickListener { hideFrameDownloadMenu() }
        tvSaveImage?.setOnClickListener {
            frameDownload?.visibility = View.GONE
            // Saves just the selected image, wrapped in a one-element list.
            DownloadUtil.downLoadPicWithPermission(mContext as Activity, mutableListOf(targetImgUrl))
            hideFrameDownloadMenu()
        }
        tvSaveImageAll?.setOnClickListener {
            // Empty URLs are dropped before download, so a list of 5 with 2 blank entries saves 3
            // images, while the button label set in setDownloadMenu still counts 5.
            DownloadUtil.downLoadPicWithPermission(mContext as Activity, picList?.filter { !TextUtils.isEmpty(it) })
            hideFrameDownloadMenu()
        }
        tvImageSearch?.setOnClickListener {
            // Checked in order: DetailContextProvider wins when the context implements both types,
            // and if it implements neither, no page opens and the menu only closes.
            val detailContextProvider = mContext as? DetailContextProvider
            val iDetailContext = mContext as? IPastOfferDetailContext
            if (detailContextProvider != null) {
                var navUrl = StringBuilder().append("http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId=")
                        .append(detailContextProvider.detailContext?.offerId).append("&spm=").append(detailContextProvider.detailContext?.fullSpm).toString()
                if (!TextUtils.isEmpty(targetImgUrl)) {
                    // Uri.encode escapes the image URL so that its own ? and & characters do not
                    // split the outer query string.
                    navUrl += "&imageUrl=${Uri.encode(targetImgUrl)}"
                }
                Navn.from(mContext).to(Uri.parse(navUrl))
            } else if (iDetailContext != null) {
                var navUrl = StringBuilder().append("http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId=")
                        .append(iDetailContext.getCurrentOfferId()).append("&spm=").append(iDetailContext.getSpm()).toString()
                if (!TextUtils.isEmpty(targetImgUrl)) {
                    navUrl += "&imageUrl=${Uri.encode(targetImgUrl)}"
                }
                Navn.from(mContext).to(Uri.parse(navUrl))
            }
            hideFrameDownloadMenu()
        }
    }

    /**
     * 显示图片下载菜单
     * @param mContext 上下文
     * @param targetUrl 选中的图片
     * @param picList 图片列表
     * @param showFindSame 是否显示找相似
     */
    fun setDownloadMenu(mContext: Context? = null, targetUrl: String, picList: ArrayList<String>, showFindSame: Boolean? = false) {
        // A null context, an empty target URL or an empty list leaves the view unchanged, with the
        // menu neither updated nor shown.
        if (mContext != null && !TextUtils.isEmpty(targetUrl) && picList.isNotEmpty()) {
            this.mContext = mContext
            targetImgUrl = targetUrl
            this.picList = picList
            // The label carries the full list size, for example 12 for a 12-item list.
            tvSaveImageAll?.text = "一键保存全部图片（${picList.size}张）"
            this.frameDownload?.visibility = View.VISIBLE
            // Find-similar stays hidden unless showFindSame is exactly true; a null value hides it
            // like false does.
            tvImageSearch?.visibility = View.GONE
            if (showFindSame == true) {
                tvImageSearch?.visibility = View.VISIBLE
            }
            // Slides the menu up from 150dp below its resting place to 0 over 200 ms.
            val animator = ObjectAnimator.ofFloat(frameDownload, "translationY", DisplayUtil.dipToPixel(150F).toFloat(), 0F)
            animator.duration = 200
            animator.start()
        }
    }

    private fun hideFrameDownloadMenu() {
        frameDownload?.visibility = View.GONE
    }

}
