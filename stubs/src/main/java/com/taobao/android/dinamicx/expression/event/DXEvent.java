// Stand-in for com.taobao.android.dinamicx.expression.event: TODO
package com.taobao.android.dinamicx.expression.event;

public class DXEvent {
}
