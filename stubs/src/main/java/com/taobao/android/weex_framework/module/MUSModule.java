// Stand-in for com.taobao.android.weex_framework.module: TODO
package com.taobao.android.weex_framework.module;

public class MUSModule {
}
