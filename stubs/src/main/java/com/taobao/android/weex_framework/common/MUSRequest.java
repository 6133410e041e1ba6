// Stand-in for com.taobao.android.weex_framework.common: TODO
package com.taobao.android.weex_framework.common;

public class MUSRequest {
}
