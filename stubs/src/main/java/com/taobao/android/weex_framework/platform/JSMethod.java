// Stand-in for com.taobao.android.weex_framework.platform: TODO
package com.taobao.android.weex_framework.platform;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface JSMethod {
}
