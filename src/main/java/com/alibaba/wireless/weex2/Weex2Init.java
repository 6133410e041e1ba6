/*
 * Thin entry points for synchronous Weex engine startup through WeexFactory and for checking
 * whether the Unicorn native library has loaded.
 */
package com.alibaba.wireless.weex2;

import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.weex.WeexFactory;

import io.unicorn.adapter.UnicornAdapterJNI;

/**
 * Weex2引擎相关
 */
public class Weex2Init {
    /**
     * 同步初始化Weex引擎
     */
    public static void initWeex() {
        WeexFactory.engine().initApplicationSync(AppUtil.getApplication());
    }

    public boolean isLibraryLoaded() {

        return UnicornAdapterJNI.instance().libraryLoaded();
    }
}
