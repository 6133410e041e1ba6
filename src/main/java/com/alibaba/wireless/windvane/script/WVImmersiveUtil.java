/*
 * Builds a JavaScript snippet that sets the CSS variable --safe-area-inset-top on the document's
 * root element to the status bar height, expressed in vw units of the screen width.
 */
package com.alibaba.wireless.windvane.script;

import android.content.Context;
import android.content.res.Resources;

public class WVImmersiveUtil {
  // 新增沉浸式 --env
  public static String getSafeAreaInsetCode(Context context) {
    if (context != null) {
      Resources resources = context.getResources();
      int statusBarDimenId = resources.getIdentifier("status_bar_height", "dimen", "android");
      if (statusBarDimenId > 0) {
        // px
        int statusBarHeight = resources.getDimensionPixelSize(statusBarDimenId);
        // 状态栏高度占屏幕宽度的百分比
        double statusBarHeightVW = (double) statusBarHeight / resources.getDisplayMetrics().widthPixels * 100.0;
        return String.format("if(document.children[0]){document.children[0].style.setProperty('" +
          "--safe-area-inset-top','%svw');}", statusBarHeightVW);
      }
    }
    // A null context, or a platform without the status_bar_height dimen, yields "" so callers
    // inject nothing.
    return "";
  }

}
