// Stand-in for com.taobao.android.dinamicx.widget: TODO
package com.taobao.android.dinamicx.widget;

public class DXTextViewWidgetNode {
}
