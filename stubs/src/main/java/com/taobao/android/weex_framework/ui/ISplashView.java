// Stand-in for com.taobao.android.weex_framework.ui: TODO
package com.taobao.android.weex_framework.ui;

public interface ISplashView {
}
