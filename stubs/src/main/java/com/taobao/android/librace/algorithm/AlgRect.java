// Stand-in for the RACE engine's algorithm types: a detection result's bounding box.
package com.taobao.android.librace.algorithm;

public class AlgRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public AlgRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
