package com.alibaba.wireless.image;

/** Receives downloaded image data; success false comes with an empty array. */
public interface ImageDataListener {
    void onResponse(byte[] data, boolean success);
}
