package com.alibaba.wireless.detail_ng.lightoff.bean;

import com.alibaba.lite.dialog.lightoff.interfaces.ILightOffSelectListener;
import com.alibaba.lite.dialog.lightoff.interfaces.ILightOffStateListener;
import com.alibaba.lite.dialog.lightoff.interfaces.LightOffDismissListener;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.lightoff.reuse.ReuseViewsManager;

import java.util.ArrayList;

/**
 * What the detail page's full-screen viewer (LightOffDialog) opens with: the page, the media list
 * and start index, the banner's reusable views and the callbacks for show/dismiss/select.
 */
public class LightOffParams {
    public DetailContext detailContext;
    public ArrayList<PageItem> mediaList;
    public boolean isIswlImage;
    public int defaultIndex;
    public ReuseViewsManager reuseViewsManager;
    public ILightOffStateListener stateListener;
    public LightOffDismissListener dismissListener;
    public ILightOffSelectListener selectListener;
}
