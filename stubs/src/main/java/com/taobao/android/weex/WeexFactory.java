// Stand-in for com.taobao.android.weex: TODO
package com.taobao.android.weex;

public class WeexFactory {
}
