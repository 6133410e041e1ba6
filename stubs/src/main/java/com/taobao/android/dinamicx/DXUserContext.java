// Stand-in for the DinamicX SDK: base class for the caller's own context object passed along with a render.
package com.taobao.android.dinamicx;

public class DXUserContext {
}
