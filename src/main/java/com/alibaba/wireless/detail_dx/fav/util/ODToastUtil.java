package com.alibaba.wireless.detail_dx.fav.util;

import com.alibaba.wireless.util.ToastUtil;

/** Toasts of the detail page's favourite views. */
public final class ODToastUtil {
    private ODToastUtil() {
    }

    public static void showToast(String text) {
        ToastUtil.showToast(text);
    }
}
