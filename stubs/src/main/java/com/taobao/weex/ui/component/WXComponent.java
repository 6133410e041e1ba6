// Stand-in for com.taobao.weex.ui.component: TODO
package com.taobao.weex.ui.component;

public class WXComponent {
}
