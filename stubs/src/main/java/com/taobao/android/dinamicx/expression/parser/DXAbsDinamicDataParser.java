// Stand-in for com.taobao.android.dinamicx.expression.parser: TODO
package com.taobao.android.dinamicx.expression.parser;

public class DXAbsDinamicDataParser {
}
