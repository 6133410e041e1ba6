/*
 * Single-method callback whose onComfirm takes no arguments and returns nothing.
 */
package com.alibaba.lite.splash;

public interface OnAuthorityCallback {
    void onComfirm();
}
