// Stand-in for com.taobao.uikit.extend.feature.view: TODO
package com.taobao.uikit.extend.feature.view;

public class TUrlImageView {
}
