// Stand-in for com.taobao.android.dinamicx.muise: TODO
package com.taobao.android.dinamicx.muise;

public class DXMuiseManager {
}
