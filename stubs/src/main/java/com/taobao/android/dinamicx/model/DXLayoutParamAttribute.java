// Stand-in for the DinamicX SDK: layout attributes a widget node carries into layout params.
package com.taobao.android.dinamicx.model;

public class DXLayoutParamAttribute {
    public int widthAttr;
    public int heightAttr;
    public float weightAttr;
    public int layoutGravityAttr;
    public int oldGravity = -1;
}
