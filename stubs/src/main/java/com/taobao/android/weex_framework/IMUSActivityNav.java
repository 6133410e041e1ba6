// Stand-in for the Weex 2 (MUS) SDK: navigation hooks a page uses to push and pop.
package com.taobao.android.weex_framework;

import android.content.Context;

public interface IMUSActivityNav {
    boolean push(Context context, MUSInstance instance, String params);

    boolean pop(Context context, MUSInstance instance, String params);
}
