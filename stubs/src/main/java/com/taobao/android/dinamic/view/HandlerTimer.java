// Stand-in for com.taobao.android.dinamic.view: TODO
package com.taobao.android.dinamic.view;

public class HandlerTimer {
}
