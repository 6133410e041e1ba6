// Stand-in for com.taobao.uikit.feature.event: TODO
package com.taobao.uikit.feature.event;

public class DragToRefreshFeatureEvent {
}
