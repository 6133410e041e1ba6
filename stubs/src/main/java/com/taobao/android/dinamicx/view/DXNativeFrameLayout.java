// Stand-in for com.taobao.android.dinamicx.view: TODO
package com.taobao.android.dinamicx.view;

public class DXNativeFrameLayout {
}
