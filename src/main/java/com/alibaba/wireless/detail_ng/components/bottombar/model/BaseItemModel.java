package com.alibaba.wireless.detail_ng.components.bottombar.model;

/**
 * Common part of a bottom-bar entry (button or icon): its type names the operate item that
 * BottomOptionProvider picks for it and the SKU action it opens.
 */
public class BaseItemModel {
    public String type;
}
