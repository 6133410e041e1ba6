// Stand-in for com.taobao.android.weex_framework.performance: TODO
package com.taobao.android.weex_framework.performance;

public interface IApmGenerator {
}
