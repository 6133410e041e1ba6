// Stand-in for com.taobao.android.weex_ability.apm: TODO
package com.taobao.android.weex_ability.apm;

public class WeexAPMReporter {
}
