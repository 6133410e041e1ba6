// Stand-in for com.taobao.android.dinamicx.widget.utils: TODO
package com.taobao.android.dinamicx.widget.utils;

public class DXScreenTool {
}
