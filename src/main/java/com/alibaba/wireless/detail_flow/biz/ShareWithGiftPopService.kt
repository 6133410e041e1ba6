/*
 * Shows a share tip bubble from a ViewStub when a share model carries non-blank share content, and
 * opens the share screen when the bubble's button is tapped. bindShareModel stores the model,
 * inflates the views through viewInit on first use, fills the text and an optional icon, and posts
 * a hide five seconds later. The click listener reads the stored model to build the share intent
 * and report a click event. onShareClick, from OdShareClickListener, hides the bubble.
 */
package com.alibaba.wireless.detail_flow.biz

import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.detail_dx.model.DXShareModel
import com.alibaba.wireless.detail_dx.util.MenuInfoUtil
import com.alibaba.wireless.detail_dx.util.OdShareClickListener
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.Handler_

import java.io.Serializable

class ShareWithGiftPopService(private val viewStub: ViewStub?) : OdShareClickListener {

    private var mShareContentView: View? = null
    private var mShareIcon: AlibabaImageView? = null
    private var mShareContentTv: TextView? = null

    /**
     * 分享气泡的根view
     */
    private var mRootView: View? = null

    private var mShareModel: DXShareModel? = null

    /**
     * Shared by the root view and the button, but only clicks whose view id is
     * od_share_float_btn_rl do anything; every other id falls to the empty branch.
     */
    private val mOnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.od_share_float_btn_rl -> {
                mShareModel?.let {
                    // The converted model is passed as a Serializable extra, and setPackage limits
                    // the implicit action to activities inside this app.
                    val shareModel = MenuInfoUtil.genShareModel(it)
                    val intent = Intent("com.alibaba.android.share.ShareActivity")
                    intent.setPackage(AppUtil.getPackageName())
                    intent.putExtra("shareModel", shareModel as Serializable?)
                    view.context.startActivity(intent)
                    mRootView?.visibility = View.GONE
                    // offerId is added only when present, so the event can be sent with an empty
                    // map.
                    val params = HashMap<String, String>()
                    mShareModel?.let {
                        it.offerId?.apply {
                            params["offerId"] = this
                        }
                    }
                    DetailUTHelper.commitClickEvent(view.context, "share_notice", params)
                }
            }
            else -> {
            }
        }

    }

    /**
     * 绑定属性
     *
     * @param shareModel
     */
    fun bindShareModel(shareModel: DXShareModel?) {
        // A null model or blank content returns without inflating, storing the model or posting
        // the timed hide, so any bubble already on screen keeps its old text.
        if (!shareModel?.offerTag?.shareContent.isNullOrBlank()) {
            mShareModel = shareModel
            viewInit()
            // Each successful bind posts its own five-second hide on the shared handler; earlier
            // posts are not removed.
            mRootView?.visibility = View.VISIBLE
            mShareContentTv?.text = shareModel?.offerTag?.shareContent
            if (!mShareModel?.offerTag?.shareTipIcon.isNullOrBlank()) {
                mShareIcon?.visibility = View.VISIBLE
                // If ImageService is not registered, the icon stays visible with no image bound.
                ServiceManager.get(ImageService::class.java)?.bindImage(mShareIcon, mShareModel?.offerTag?.shareTipIcon)
            } else {
                // The icon is hidden here and shown again when a later model has one.
                mShareIcon?.visibility = View.GONE
            }
            // 延时消失
            Handler_.getInstance().postDelayed({ mRootView?.visibility = View.GONE }, 5000)
        }
    }

    /**
     * Inflates the stub only while mRootView is null; if inflate throws, the stub is made visible
     * instead and mRootView stays null.
     */
    private fun viewInit() {
        try {
            if (mRootView == null) {
                // 引入View 备注: 此处会在第一次加载
                mRootView = viewStub?.inflate()
                mRootView?.setOnClickListener(mOnClickListener)
            }
        } catch (e: Exception) {
            viewStub?.visibility = View.VISIBLE
        }

        // Each lookup is retried on every call while its field is still null, so a root that shows
        // up later still gets wired.
        if (mShareContentTv == null) {
            mShareContentTv = mRootView?.findViewById(R.id.od_share_float_tv)
        }

        if (mShareIcon == null) {
            mShareIcon = mRootView?.findViewById(R.id.new_od_share_float_image)
        }

        if (mShareContentView == null) {
            mShareContentView = mRootView?.findViewById(R.id.od_share_float_btn_rl)
            // The button gets the same listener as the root, which is what makes its id reach the
            // share branch.
            mShareContentView?.setOnClickListener(mOnClickListener)
        }
    }

    override fun onShareClick() {
        mRootView?.visibility = View.GONE
    }
}
