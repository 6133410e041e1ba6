// Stand-in for com.taobao.android.dinamicx.log: TODO
package com.taobao.android.dinamicx.log;

public interface IDXRemoteDebugLog {
}
