/*
 * Loads a bold font from the app's assets on first access to fangYuanFont and reuses that Typeface
 * afterwards.
 */
package com.alibaba.lite.fontmanager

import android.graphics.Typeface
import com.alibaba.wireless.util.AppUtil

object FontManager {
    val fangYuanFont: Typeface by lazy {
        Typeface.createFromAsset(AppUtil.getApplication().assets,
            "fonts/AlimamaShuHeiTi-Bold.ttf")
    }
}
