// Stand-in for com.taobao.uikit.utils: TODO
package com.taobao.uikit.utils;

public class HandlerTimer {
}
