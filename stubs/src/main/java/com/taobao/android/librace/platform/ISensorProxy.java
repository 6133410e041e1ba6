// Stand-in for the RACE engine's platform layer: a device sensor the engine reads its rotation from.
package com.taobao.android.librace.platform;

public interface ISensorProxy {
    boolean isOpened();

    void open();

    void close();

    /** Writes the current rotation into matrix; returns the reading's timestamp. */
    long getValue(int rotation, float[] matrix);
}
