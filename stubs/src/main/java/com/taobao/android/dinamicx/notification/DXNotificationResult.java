// Stand-in for com.taobao.android.dinamicx.notification: TODO
package com.taobao.android.dinamicx.notification;

public class DXNotificationResult {
}
