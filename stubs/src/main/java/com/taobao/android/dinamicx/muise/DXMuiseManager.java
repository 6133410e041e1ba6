// Stand-in for the DinamicX SDK: JS engine class handed to the global config; no JS runs in this build.
package com.taobao.android.dinamicx.muise;

public class DXMuiseManager {
}
