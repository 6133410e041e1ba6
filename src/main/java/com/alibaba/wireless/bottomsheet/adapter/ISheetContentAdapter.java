package com.alibaba.wireless.bottomsheet.adapter;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.wireless.bottomsheet.container.ISheetContent;
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig;

/**
 * Chooses and makes the content of a bottom sheet from its config; null means no content.
 */
public interface ISheetContentAdapter {

    ISheetContent onCreate(Activity activity, BottomSheetConfig config, Handler handler);
}
