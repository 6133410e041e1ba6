// Stand-in for com.taobao.android.weex_framework.ui: TODO
package com.taobao.android.weex_framework.ui;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface MUSMethod {
}
