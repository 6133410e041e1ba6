// Stand-in for com.taobao.uikit.feature.callback: TODO
package com.taobao.uikit.feature.callback;

public interface FinishInflateCallback {
}
