// Stand-in for com.taobao.android.dinamic.property: TODO
package com.taobao.android.dinamic.property;

public class ScreenTool {
}
