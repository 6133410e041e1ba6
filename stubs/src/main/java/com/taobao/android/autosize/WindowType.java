// Stand-in for com.taobao.android.autosize: TODO
package com.taobao.android.autosize;

public enum WindowType {
}
