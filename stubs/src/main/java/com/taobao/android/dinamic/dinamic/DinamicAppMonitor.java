// Stand-in for com.taobao.android.dinamic.dinamic: TODO
package com.taobao.android.dinamic.dinamic;

public interface DinamicAppMonitor {
}
