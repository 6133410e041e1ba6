// Stand-in for com.taobao.android.weex_framework.adapter: TODO
package com.taobao.android.weex_framework.adapter;

public interface IMUSHttpAdapter {
}
