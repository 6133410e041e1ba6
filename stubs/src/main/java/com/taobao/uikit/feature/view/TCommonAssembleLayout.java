// Stand-in for com.taobao.uikit.feature.view: TODO
package com.taobao.uikit.feature.view;

public class TCommonAssembleLayout {
}
