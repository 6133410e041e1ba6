// Stand-in for com.taobao.uikit.feature.features: TODO
package com.taobao.uikit.feature.features;

public class DragToRefreshFeature {
}
