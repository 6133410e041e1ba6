/*
 * Base for reusable media components that also take part in drag-to-dismiss. Each subclass reports
 * a fixed type, can be destroyed, and gets its media item through a shared ReuseConfiguration. The
 * defaults say not a video, no pull listener and no content rect, and subclasses override these.
 */
package com.alibaba.wireless.detail_ng.lightoff.reuse;

import android.content.Context;
import android.graphics.Rect;

import com.alibaba.wireless.detail_ng.lightoff.bean.MediaItemBean;
import com.alibaba.wireless.detail_ng.lightoff.widget.drag.IFrameDragBehavior;

/**
 * 可复用的抽象类
 */
public abstract class AbReuseComponent implements IFrameDragBehavior {
    /**
     * Set while the object is constructed, through the subclass override, so that override must
     * not read subclass fields.
     */
    public ComponentType itemType = getItemType();
    public Context mContext;
    public ReuseConfiguration mReuseConfiguration;

    abstract ComponentType getItemType();

    abstract void destroy();

    /**
     * 获取组件对应的id（媒体地址加序号）
     */
    public String getId() {
        if (mReuseConfiguration != null && mReuseConfiguration.itemBean != null) {
            MediaItemBean itemBean = mReuseConfiguration.itemBean;
            // For mediaUrl "a.jpg" and index 2 the id is "a.jpg2". It is null when the
            // configuration or its item bean is missing.
            return itemBean.mediaUrl + itemBean.index;
        } else {
            return null;
        }
    }

    public boolean isVideoComponent() {
        return false;
    }

    /**
     * 是否已注册拖拽监听器
     */
    public boolean hasRegisteredPullListener() {
        return false;
    }

    /**
     * 获取内容在屏幕上的rect
     */
    public Rect getContentScreenRect() {
        return null;
    }
}
