// Stand-in for com.taobao.uikit.component: TODO
package com.taobao.uikit.component;

public class Banner {
}
