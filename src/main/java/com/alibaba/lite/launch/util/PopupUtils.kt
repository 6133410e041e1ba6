/*
 * Builds the action items for a popup menu, and each item's click handler runs the same three
 * steps in order: it logs the click through PopManager, navigates with Navn, and then calls the
 * caller's AfterClickCallback. The home, search and feedback items are always added, in that
 * order. A report item and then a share item follow, but only when their links are non-null and
 * non-empty. So the list holds three to five items.
 */
package com.alibaba.lite.launch.util

import android.content.Context
import android.net.Uri
import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.widget.pop.PopItem
import com.alibaba.wireless.widget.pop.PopManager

object PopupUtils {
    /**
     * 创建弹出项列表
     * @param context 上下文
     * @param afterClickCallback 点击后的回调
     * @param scene 场景
     * @param shareLink 分享链接（可选）
     * @param reportLink 举报链接（可选）
     * @return 弹出项列表
     */
    @JvmStatic
    fun createPopItems(
        context: Context,
        afterClickCallback: AfterClickCallback,
        scene: String?,
        shareLink: String?,
        reportLink: String?
    ): ArrayList<PopItem> {
        // Each call returns a new list, so callers can change it without affecting later calls.
        val items = ArrayList<PopItem>()
        
        // 首页项
        val homeItem = PopItem.Builder().apply {
            setId(1001)
            setName("首页")
            setIconDrawable(context.resources.getDrawable(R.drawable.v11_titleview_icon_home))
            // The lambda's parameters go unused. Navigation runs before afterClickCallback, so the
            // callback fires after the jump is requested. Home and search call Navn.from() with no
            // context, while the other items pass context.
            setOnClickListener { view, popId ->
                PopManager.trackInfoClick("首页", popId, "https://home.lite.shop.example/", "")
                Navn.from().to(Uri.parse(NavUrl.HOME_PAGE))
                afterClickCallback.callback()
            }
        }.build()
        items.add(homeItem)
        
        // 搜索项
        val searchItem = PopItem.Builder().apply {
            // These ids are passed back to each listener as popId, which is then sent to
            // trackInfoClick.
            setId(6002)
            setName("搜索")
            setIconDrawable(context.resources.getDrawable(R.drawable.v11_titleview_search))
            setOnClickListener { view, popId ->
                PopManager.trackInfoClick("搜索", popId, "", "")
                Navn.from().to(Uri.parse(NavUrl.AI_NEW_INPUT_PAGE))
                afterClickCallback.callback()
            }
        }.build()
        items.add(searchItem)
        
        // 意见反馈项
        val feedbackItem = PopItem.Builder().apply {
            setId(2004)
            setName("意见反馈")
            setIconDrawable(context.resources.getDrawable(R.drawable.v11_feedback_icon))
            // The same fixed link is used for both the tracking call and the navigation, so the
            // two stay in step.
            setOnClickListener { view, popId ->
                PopManager.trackInfoClick("意见反馈", popId, "https://air.shop.example/kapp/1688-ai-app/pages/feedback?spm=defwork.home.0.0.4d0c5c4bFQ0Q0M&__existtitle__=1&__removesafearea__=1", "")
                Navn.from(context).to(Uri.parse("https://air.shop.example/kapp/1688-ai-app/pages/feedback?spm=defwork.home.0.0.4d0c5c4bFQ0Q0M&__existtitle__=1&__removesafearea__=1"))
                afterClickCallback.callback()
            }
        }.build()
        items.add(feedbackItem)
        
        // 举报项
        if (reportLink != null && reportLink.isNotEmpty()) {
            val reportItem = PopItem.Builder().apply {
                setId(8001)
                setName("举报")
                setIconDrawable(context.resources.getDrawable(R.drawable.v11_report_icon))
                setOnClickListener { view, popId ->
                    PopManager.trackInfoClick("举报", popId, reportLink, "")
                    Navn.from(context).to(Uri.parse(reportLink))
                    afterClickCallback.callback()
                }
            }.build()
            items.add(reportItem)
        }
        
        // 分享项
        if (shareLink != null && shareLink.isNotEmpty()) {
            val shareItem = PopItem.Builder().apply {
                setId(8002)
                setName("分享")
                setIconDrawable(context.resources.getDrawable(R.drawable.v11_menu_icon_share))
                setOnClickListener { view, popId ->
                    PopManager.trackInfoClick("分享", popId, shareLink, "")
                    Navn.from(context).to(Uri.parse(shareLink))
                    afterClickCallback.callback()
                }
            }.build()
            items.add(shareItem)
        }
        
        return items
    }
    
    /**
     * 点击后的回调接口
     */
    interface AfterClickCallback {
        fun callback()
    }
}
