/*
 * Turns the detail page's media items into light-off dialog pages and shows them over the current
 * top activity, opening at the tapped index. Nothing is shown when the list is null or no activity
 * is on top.
 */
package com.alibaba.wireless.mediadetail;

import com.alibaba.lite.dialog.lightoff.LightOffDialog;
import com.alibaba.lite.dialog.lightoff.bean.LightOffParams;
import com.alibaba.lite.dialog.lightoff.bean.PageItem;
import com.alibaba.wireless.mediadetail.bean.MediaItemBean;
import com.taobao.application.common.ApmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the legacy detail page's media page: its images and videos full screen, from the one
 * tapped, over the page on top.
 */
public final class ODMediaUtil {
    private ODMediaUtil() {
    }

    public static void start(List<? extends MediaItemBean> mediaList, String offerId, int position) {
        if (mediaList == null || ApmManager.getTopActivity() == null) {
            return;
        }
        ArrayList<PageItem> pages = new ArrayList<>();
        // Each item becomes one page built from its URL, in list order, and every page carries the
        // offer id as its object id.
        for (MediaItemBean media : mediaList) {
            PageItem page = new PageItem(media.mediaUrl);
            page.objectId = offerId;
            page.mediaId = media.mediaId;
            page.contentId = media.contentId;
            page.type = media.type;
            page.videoType = media.videoType;
            page.width = media.width;
            page.height = media.height;
            page.mediaTitle = media.mediaTitle;
            page.mediaDesc = media.mediaDesc;
            pages.add(page);
        }
        LightOffParams params = new LightOffParams();
        params.mediaList = pages;
        // position is passed as is, as the index of the first page shown.
        params.defaultIndex = position;
        params.scene = "od";
        LightOffDialog.showLightOff(ApmManager.getTopActivity(), params);
    }
}
