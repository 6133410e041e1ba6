/*
 * Base for a reusable pager page that holds its per-item configuration and context, fixes its item
 * type at construction, and gives default drag and rect behaviour for subclasses to override.
 */
package com.alibaba.lite.dialog.lightoff.reuse;

import android.content.Context;
import android.graphics.Rect;

import com.alibaba.lite.dialog.lightoff.bean.MediaItemBean;
import com.alibaba.lite.dialog.lightoff.widget.drag.IFrameDragBehavior;

public abstract class AbReuseComponent implements IFrameDragBehavior{
    public ReuseConfiguration mReuseConfiguration;
    public ComponentType itemType;
    public Context mContext;

    /**
     * getItemType runs here before subclass field initializers, so overrides must return a
     * constant and not read subclass fields.
     */
    public AbReuseComponent() {
        this.itemType = getItemType();
    }

    abstract ComponentType getItemType();

    abstract void destroy();

    /**
     * Joins the URL and index, so "a.jpg" and 2 give "a.jpg2"; null until a configuration with an
     * item is set.
     */
    public String getId() {
        if (mReuseConfiguration != null && mReuseConfiguration.itemBean != null) {
            MediaItemBean itemBean = mReuseConfiguration.itemBean;
            return itemBean.mediaUrl + itemBean.index;
        }
        return null;
    }

    public boolean hasRegisteredPullListener() {
        return false;
    }

    public boolean isVideoComponent() {
        return false;
    }

    public Rect getContentScreenRect() {
        return null;
    }
}
