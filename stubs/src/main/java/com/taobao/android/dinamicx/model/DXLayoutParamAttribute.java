// Stand-in for com.taobao.android.dinamicx.model: TODO
package com.taobao.android.dinamicx.model;

public class DXLayoutParamAttribute {
}
