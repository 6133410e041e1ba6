// Stand-in for com.taobao.android.weex_framework.util: TODO
package com.taobao.android.weex_framework.util;

public class MUSLog {
}
