// Stand-in for the live-room SDK: what a tap on the small video window does, as the app tells it.
package com.taobao.taolive.sdk.core.interfaces;

import android.view.View;

public interface ISmallWindowStrategy {
    void onSmallWindowClick(View view, String id, String extra);
}
