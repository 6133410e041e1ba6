/*
 * Carries one segmentation mask: a ByteBuffer of texture data with its byte size and dimensions,
 * plus an AlgM44f built from a float array.
 */
package com.taobao.android.librace.algorithm;

import java.nio.ByteBuffer;

/**
 * AlgSegmentData 数据对齐时，分割的时候，分割内容的具体类
 */

public class AlgSegmentData {
    public final static String TAG = "AlgSegmentData";

    private ByteBuffer mMaskTexData;
    private long mDataSize;
    public int mWidth;
    public int mHeight;
    private AlgM44f mMatrix;

    public AlgM44f GetSpriteMatrix() {
        return mMatrix;
    }

    public ByteBuffer GetTextureBuffer() {
        return mMaskTexData;
    }

    public void addMatrix(float[] matrix) {
        // Builds a new AlgM44f from the passed array on each call, replacing any earlier matrix.
        mMatrix = new AlgM44f(matrix);
    }

    public void addTexData(ByteBuffer data, long size, int width, int height) {
        // Keeps a reference to the caller's buffer; width and height are public fields set here
        // and readable directly.
        mMaskTexData = data;
        mDataSize = size;
        mWidth = width;
        mHeight = height;
    }
}
