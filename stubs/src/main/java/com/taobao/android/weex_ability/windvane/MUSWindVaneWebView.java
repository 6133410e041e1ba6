// Stand-in for com.taobao.android.weex_ability.windvane: TODO
package com.taobao.android.weex_ability.windvane;

public class MUSWindVaneWebView {
}
