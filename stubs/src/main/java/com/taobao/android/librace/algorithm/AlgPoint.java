// Stand-in for the RACE engine's algorithm types: a 2-D point of a detection result.
package com.taobao.android.librace.algorithm;

public class AlgPoint {
    public float x;
    public float y;

    public AlgPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
