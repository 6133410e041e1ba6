// Stand-in for the Weex 2 (MUS) SDK: receives the view an instance renders into.
package com.taobao.android.weex_framework;

import android.view.View;

public interface IMUSOnCreateViewListener {
    void onCreateView(View view);
}
