// Stand-in for com.taobao.android.weex_framework.listeners: TODO
package com.taobao.android.weex_framework.listeners;

public interface IWeexReportInfoListener {
}
