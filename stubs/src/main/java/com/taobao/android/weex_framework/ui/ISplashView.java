// Stand-in for the Weex 2 (MUS) SDK: splash view shown while an instance loads.
package com.taobao.android.weex_framework.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface ISplashView {
    View createSplashView(Context context, Bundle bundle);

    void transitionToFlutter(Runnable playTransitionAnimation);
}
