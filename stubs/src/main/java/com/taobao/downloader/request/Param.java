// Stand-in for com.taobao.downloader.request: TODO
package com.taobao.downloader.request;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Param {
}
