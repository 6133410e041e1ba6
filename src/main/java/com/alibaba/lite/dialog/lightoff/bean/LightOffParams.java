/*
 * Plain holder of public options for opening the full-screen viewer: start index, several string
 * tags, the pages to show, a reuse views manager, an image flag, and state, dismiss and select
 * listeners. Fields left unset stay at 0, null or false.
 */
package com.alibaba.lite.dialog.lightoff.bean;

import com.alibaba.lite.dialog.lightoff.interfaces.ILightOffSelectListener;
import com.alibaba.lite.dialog.lightoff.interfaces.ILightOffStateListener;
import com.alibaba.lite.dialog.lightoff.interfaces.LightOffDismissListener;
import com.alibaba.lite.dialog.lightoff.reuse.ReuseViewsManager;

import java.util.ArrayList;

/**
 * 全屏看大图的一些需要配置的参数
 */
public class LightOffParams {
    //默认展示的元素位置
    public int defaultIndex;

    public String actionName;
    public String scene;
    public String bizName;
    public String searchKeyWords;

    public ArrayList<PageItem> mediaList;
    public ILightOffStateListener stateListener;
    public ReuseViewsManager reuseViewsManager;
    public boolean isIswlImage;
    public LightOffDismissListener dismissListener;
    public ILightOffSelectListener selectListener;

    public LightOffParams() {
    }
}
