// Stand-in for com.taobao.android.dinamicx: TODO
package com.taobao.android.dinamicx;

public interface IDXEventHandler {
}
