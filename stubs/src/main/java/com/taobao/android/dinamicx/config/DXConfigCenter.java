// Stand-in for com.taobao.android.dinamicx.config: TODO
package com.taobao.android.dinamicx.config;

public class DXConfigCenter {
}
