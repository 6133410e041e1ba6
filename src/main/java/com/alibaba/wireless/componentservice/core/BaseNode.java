/*
 * Base type of a routing node, holding a path, an optional group, a type and the class to
 * instantiate. The path-and-class constructor takes the type from the subclass's getType. The
 * path-and-group constructor leaves type and class null.
 */
package com.alibaba.wireless.componentservice.core;

import android.text.TextUtils;

import com.alibaba.wireless.componentservice.NodeType;

public abstract class BaseNode {
    protected String mPath;
    protected String mGroup;
    protected NodeType mType;
    protected Class<?> mInstanceClazz;

    public BaseNode(String path, Class<?> instanceClazz) {
        mPath = path;
        mInstanceClazz = instanceClazz;
        // getType runs here before any subclass constructor body, so an override must not read
        // subclass fields.
        mType = getType();
    }

    public BaseNode(String path, String group) {
        this.mPath = path;
        this.mGroup = group;
    }

    public String getPath() {
        return mPath;
    }

    public Class<?> getInstanceClazz() {
        return mInstanceClazz;
    }

    public abstract NodeType getType();

    private boolean isPathValid() {
        if (TextUtils.isEmpty(mPath)) {

        }
        return false;
    }
}
