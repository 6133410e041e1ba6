package com.alibaba.wireless.detail_dx.util;

/** Told when the detail page's share menu is tapped. */
public interface OdShareClickListener {
    void onShareClick();
}
