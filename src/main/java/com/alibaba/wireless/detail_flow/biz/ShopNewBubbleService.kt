/*
 * Shows a shop new-products bubble on the detail page once a gateway request returns content. init
 * stores the ids, inflates the views and sends the request. The bubble appears only after both the
 * response has succeeded with non-blank content and onEnterDetailPage has marked the page active;
 * whichever of the two comes last calls show. onLeaveDetailPage hides it, and onVisibilityChange
 * reports each show and any hide that changes a visible bubble. Tapping close hides the bubble;
 * tapping anywhere else opens the jump url.
 */
package com.alibaba.wireless.detail_flow.biz

import android.net.Uri
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.detail_dx.gateway.Gateway
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.ut.DetailUTHelper

class ShopNewBubbleService(private val viewStub: ViewStub) {

    /**
     * 气泡根布局
     */
    private var mRootView: View? = null
    /**
     * 内容区
     */
    private var mContentView: TextView? = null
    /**
     * 关闭按钮
     */
    private var mCloseButton: View? = null
    /**
     * 业务id
     */
    private var mOfferId: String? = null
    /**
     * 业务类型
     */
    private var mBizType: String? = null
    /**
     * 卖家userId
     */
    private var mSellerUserId: String? = null
    /**
     * 气泡内容
     */
    private var mContentText: String? = null
    /**
     * 跳转url
     */
    private var mJumpUrl: String? = null
    /**
     * 当前请求次数
     */
    private var mReqCount: Int = 0
    /**
     * 接口是否请求成功
     */
    private var mServiceSucceed: Boolean = false
    /**
     * 是否处在详情页
     */
    private var mInDetailPage: Boolean = false
    /**
     * 点击事件
     */
    private val mOnClickListener = View.OnClickListener { view ->
        val params = HashMap<String, String>()
        // Both click events carry the same optional offerId and logged-in userId; either key is
        // left out when its value is null.
        mOfferId?.let {
            params["offerId"] = it
        }
        LoginStorage.getInstance().userId?.let {
            params["userId"] = it
        }
        if (view.id == R.id.od_new_bubble_close_fl) {
            mRootView?.visibility = View.GONE
            DetailUTHelper.commitClickEvent(view.context, "od_shop_push_new_bubble_close", params)
        } else if (!mJumpUrl.isNullOrBlank()) {
            Navn.from().to(Uri.parse(mJumpUrl!!))
            DetailUTHelper.commitClickEvent(view.context, "od_shop_push_new_bubble_click", params)
        }
    }
    /**
     * 显示/隐藏回调
     */
    var onVisibilityChange: ((visible: Boolean) -> Unit)? = null

    /**
     * The ids must be stored before the request, because the request's guards and buildRequest
     * read them.
     */
    fun init(offerId: String?, bizType: String?, sellerUserId: String?) {
        mOfferId = offerId
        mBizType = bizType
        mSellerUserId = sellerUserId
        viewInit()
        performNewProductsService()
    }

    fun onEnterDetailPage() {
        mInDetailPage = true
        show()
    }

    fun onLeaveDetailPage() {
        mInDetailPage = false
        hide()
    }

    /**
     * 显示气泡
     */
    private fun show() {
        // Has no visibility check, so every qualifying call sends another exposure event and fires
        // the callback with true, even if the bubble is already showing.
        if (mServiceSucceed && !mContentText.isNullOrBlank()) {
            mRootView?.let {
                it.visibility = View.VISIBLE
                onVisibilityChange?.invoke(true)
                val params = HashMap<String, String>()
                mOfferId?.let {
                    params["offerId"] = it
                }
                LoginStorage.getInstance().userId?.let {
                    params["userId"] = it
                }
                DetailUTHelper.commitExposureEvent(it.context, "od_shop_push_new_bubble_expo", params)
            }
        }
    }

    /**
     * 隐藏气泡
     */
    private fun hide() {
        mRootView?.apply {
            // The callback fires only on a real visible-to-gone change, so leaving the page with
            // the bubble already hidden reports nothing.
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                onVisibilityChange?.invoke(false)
            }
        }
    }

    /**
     * 视图初始化
     */
    private fun viewInit() {
        // Inflates only once; an exception is swallowed, leaving mRootView null, so show and hide
        // then do nothing.
        try {
            if (mRootView == null) {
                // 引入View 备注: 此处会在第一次加载
                mRootView = viewStub.inflate()
                mRootView?.setOnClickListener(mOnClickListener)
            }
        } catch (e: Exception) {
        }
        if (mContentView == null) {
            mContentView = mRootView?.findViewById(R.id.od_new_bubble_content_tv)
        }
        if (mCloseButton == null) {
            mCloseButton = mRootView?.findViewById(R.id.od_new_bubble_close_fl)
            mCloseButton?.setOnClickListener(mOnClickListener)
        }
    }

    /**
     * 接口请求成功回调
     */
    private fun onServiceSuccess() {
        // Only reached when the response's result flag is true; this marks success even if content
        // is blank, which stops further requests while nothing is shown.
        mServiceSucceed = true
        if (!mContentText.isNullOrBlank()) {
            // The text is set here, not in show, so a later show reuses whatever content the last
            // success stored.
            mContentView?.text = mContentText
            // 如果在详情页可以展示
            if (mInDetailPage) {
                show()
            }
        }
    }

    /**
     * 发起“商铺新品接口”请求
     */
    private fun performNewProductsService() {
        // Both the business type and the seller id are required request params; if either is
        // blank, no request is sent and no count is used.
        if (mBizType.isNullOrBlank()) {
            return
        }
        if (mSellerUserId.isNullOrBlank()) {
            return
        }
        // Allows a send while mReqCount is 0, 1 or 2, so at most three sends happen; on a fourth
        // init the count is 3 and the call returns early.
        if (mServiceSucceed || mReqCount > 2) {
            return
        }
        buildRequest().apply {
            onSuccess {
                // Reads data.result.result as a boolean; if it is false or missing, nothing is
                // stored and mServiceSucceed stays false, so a later init can try again within the
                // limit.
                it.data?.getJSONObject("result")?.apply {
                    val result = getBooleanValue("result")
                    if (result) {
                        mContentText = getString("content")
                        mJumpUrl = getString("jumpUrl")
                        onServiceSuccess()
                    }
                }
            }
        }.build().send()
        // The count rises once for each send, whatever the response turns out to be.
        mReqCount++
    }

    /**
     * 网关请求
     */
    private fun buildRequest(): Gateway.Builder<POJOResponse> {
        val params = JSONObject()
        // The gateway params come straight from the fields set in init.
        params["businessType"] = mBizType
        params["sellerUserId"] = mSellerUserId
        val builder = Gateway.Builder<POJOResponse>()
        builder.fcGroup("offer-cbu")
                .fcName("offerdetail-wireless-service")
                .serviceName("newProductsService")
                .response(POJOResponse::class.java)
                .params(params)
        return builder
    }
}
