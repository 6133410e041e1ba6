// Stand-in for the autosize (foldable/tablet) SDK: told when a foldable's screen changes.
package com.taobao.android.autosize;

import android.content.res.Configuration;

public interface OnScreenChangedListener {
    void onScreenChanged(int screenType, Configuration configuration);
}
