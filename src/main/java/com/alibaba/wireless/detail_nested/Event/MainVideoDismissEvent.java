package com.alibaba.wireless.detail_nested.Event;

import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2.BannerItem;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2.BaseBannerAdapter;
import com.alibaba.wireless.video.player.AliVideoView;

/**
 * Posted when the main banner's playing video scrolls away: the detail page moves the video view
 * into its floating window; a tap on the float goes back to the banner's item click listener.
 */
public class MainVideoDismissEvent {
    public final AliVideoView aliVideoView;
    public final BannerItem bannerItem;
    public final BaseBannerAdapter.OnItemClickListener itemClickListener;
    public final int curIndex;

    public MainVideoDismissEvent(AliVideoView aliVideoView, BannerItem bannerItem,
                                 BaseBannerAdapter.OnItemClickListener itemClickListener, int curIndex) {
        this.aliVideoView = aliVideoView;
        this.bannerItem = bannerItem;
        this.itemClickListener = itemClickListener;
        this.curIndex = curIndex;
    }
}
