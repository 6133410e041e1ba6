// Stand-in for the RACE engine's algorithm types: a 4x4 float matrix (16 values, column-major).
package com.taobao.android.librace.algorithm;

public class AlgM44f {
    public final float[] m = new float[16];

    public AlgM44f(float[] values) {
        if (values != null) {
            System.arraycopy(values, 0, m, 0, Math.min(16, values.length));
        }
    }
}
