// Stand-in for com.taobao.android.weex_framework: TODO
package com.taobao.android.weex_framework;

public interface IMUSOnCreateViewListener {
}
