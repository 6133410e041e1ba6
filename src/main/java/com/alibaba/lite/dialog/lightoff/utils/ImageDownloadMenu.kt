/*
 * Shows a popup menu anchored above a view, with an entry to save the current image and,
 * optionally, one to save every image in a list through DownloadUtil. The five-argument overload
 * forwards to the six-argument one with batch download on. Entries are MenuInfo items handed to
 * IOSMenu before it is shown.
 */
package com.alibaba.lite.dialog.lightoff.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.alibaba.lite.dialog.lightoff.widget.IOSMenu
import com.alibaba.wireless.widget.layout.MenuInfo

/**
 * 页面图片保存菜单
 */
object ImageDownloadMenu  {

    fun showDownloadMenu(context: Context?,
                         view: View?,
                         targetImgUrl: String?,
                         mediaList:List<String>?,
                         showFindSame: Boolean? = false) {
        showDownloadMenu(context, view, targetImgUrl, mediaList, showFindSame, true)
    }

    fun showDownloadMenu(context: Context?,
                         view: View?,
                         targetImgUrl: String?,
                         mediaList:List<String>?,
                         showFindSame: Boolean? = false,
                         showBatchDownload:Boolean?=true) {
        // No menu appears when context, view or URL is null, or when a list is given but empty; a
        // null list still shows the single-image entry.
        if (context == null || view == null || targetImgUrl == null || (mediaList != null && mediaList.isEmpty())) return
        val livePopMenu = IOSMenu(context).apply {
            val saveCurrent = MenuInfo(2000, -1, "保存当前图片") {
                // The click casts the context, so it must be an Activity for saving to start.
                DownloadUtil.downLoadPicWithPermission(context as Activity, mutableListOf(targetImgUrl))
            }
            // The label counts the raw list, so four URLs plus one empty string read 5 while the
            // click saves only the four non-empty entries.
            val saveAll = MenuInfo(2001, -1, "一键保存全部图片（${mediaList?.size}张）") {
                //去除图片中的不合法
                val voidList = mediaList?.filter { !TextUtils.isEmpty(it) }
                DownloadUtil.downLoadPicWithPermission(context as Activity, voidList)
            }
            val profileMenu = ArrayList<MenuInfo>().apply {
                add(saveCurrent)
                // The save-all entry is added only when showBatchDownload is true and a list was
                // passed; a null flag counts as false.
                if (showBatchDownload == true && mediaList != null) {
                    add(saveAll)
                }
            }
            setMenus(profileMenu)
        }
        livePopMenu.showAsUpward(view)
    }


}
