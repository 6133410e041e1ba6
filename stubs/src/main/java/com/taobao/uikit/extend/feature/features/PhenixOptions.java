// Stand-in for com.taobao.uikit.extend.feature.features: TODO
package com.taobao.uikit.extend.feature.features;

public class PhenixOptions {
}
