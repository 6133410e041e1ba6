package com.alibaba.wireless.detail_dx.bottombar.model;

/**
 * Common part of a legacy bottom-bar entry (button or icon): its type names the operate item
 * BottomOptionProvider builds for it; dtype, when "quickOrder", picks the quick-order item instead.
 */
public class BaseItemModel {
    public String type;
    public String dtype;
}
