// Stand-in for com.taobao.uikit.feature.features.pullrefresh: TODO
package com.taobao.uikit.feature.features.pullrefresh;

public class RefreshEvent {
}
