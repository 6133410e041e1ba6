// Stand-in for com.taobao.android.weex_framework.bridge: TODO
package com.taobao.android.weex_framework.bridge;

public class MUSCallback {
}
