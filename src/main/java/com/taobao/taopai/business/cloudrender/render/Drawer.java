/*
 * Holds the inputs for drawing one video layer: either an external texture id, or three YUV plane
 * buffers with their strides. It also holds vertex and texture matrices, a mirror flag, the vertex
 * buffer and the frame size. A renderer reads them back through the getters, and isInitialized
 * tells whether enough input has been set. The no-argument constructor prepares texture mode with
 * rotated vertex matrices. Drawer(false) switches to identity matrices and allocates the plane and
 * stride arrays, which the plane and stride setters require.
 */
package com.taobao.taopai.business.cloudrender.render;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class Drawer {

    private int width;
    private int height;

    private boolean isOes;
    private int mTextureId;

    private ByteBuffer[] mFrameYUV;
    private int[] mStrideYUV;

    private float[] mVertexMatrix;
    private float[] mTextureMatrix;
    private float[] mMirrorVertexMatrix;
    private boolean mirror;
    private FloatBuffer mCoordinate;

    public Drawer() {
        isOes = true;
        mTextureId = -1;
        // rotate -90 degrees and flip vertically
        mVertexMatrix = createIdentityMtx();
        // setRotateM replaces the matrix with a -90 degree turn about z; scaleM then multiplies on
        // the right, so vertices are flipped in y before being rotated.
        Matrix.setRotateM(mVertexMatrix, 0, -90, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(mVertexMatrix, 0, 1f, -1f, 1f);

        mMirrorVertexMatrix = createIdentityMtx();
        Matrix.setRotateM(mMirrorVertexMatrix, 0, -90, 0.0f, 0.0f, 1.0f);
        // The mirrored variant keeps the same rotation but drops the y flip.
        Matrix.scaleM(mMirrorVertexMatrix, 0, 1f, 1f, 1f);

        // default texture matrix
        mTextureMatrix = createIdentityMtx();
        mirror = false;
    }

    public Drawer(boolean isOes) {
        this();
        this.isOes = isOes;
        // Plane input gets no rotation or flip, so the matrices set by this() are replaced with
        // identity.
        if (!isOes) {
            mVertexMatrix = createIdentityMtx();
            mMirrorVertexMatrix = createIdentityMtx();
            mTextureMatrix = createIdentityMtx();
            mirror = false;
            mFrameYUV = new ByteBuffer[3];
            mStrideYUV = new int[3];
        }
    }

    public static float[] createIdentityMtx() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    public void release() {
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public void setTextureId(int textureId) {
        this.mTextureId = textureId;
    }

    /**
     * setVertexMatrix and setDegree replace only the normal matrix, so while mirror is on they
     * don't change what this returns.
     */
    public float[] getVertexMatrix() {
        return mirror ? mMirrorVertexMatrix : mVertexMatrix;
    }

    public void setVertexMatrix(float[] vertexMatrix) {
        this.mVertexMatrix = vertexMatrix;
    }

    public float[] getTextureMatrix() {
        return mTextureMatrix;
    }

    public void setTextureMatrix(float[] textureMatrix) {
        this.mTextureMatrix = textureMatrix;
    }

    public FloatBuffer getCoordinate() {
        return mCoordinate;
    }

    public void setCoordinate(FloatBuffer coordinate) {
        this.mCoordinate = coordinate;
    }

    /**
     * 设置视频旋转角度（度）
     */
    public void setDegree(int dg) {
        // For example dg = 90 gives a -90 degree rotation about z; the previous matrix, including
        // the default flip, is discarded.
        float[] preVertexMatrix = createIdentityMtx();
        Matrix.rotateM(preVertexMatrix, 0, -dg, 0.0f, 0.0f, 1.0f);
        setVertexMatrix(preVertexMatrix);
    }

    public boolean isInitialized() {
        // Texture mode needs an id other than -1; plane mode needs at least the Y plane; both need
        // the vertex buffer.
        if (isOes) {
            return mTextureId != -1 && mCoordinate != null;
        } else {
            return mFrameYUV != null
                    && mFrameYUV[0] != null
                    && mCoordinate != null;
        }
    }

    public void setFrameY(ByteBuffer frameY) {
        mFrameYUV[0] = frameY;
    }

    public void setFrameU(ByteBuffer frameU) {
        mFrameYUV[1] = frameU;
    }

    public void setFrameV(ByteBuffer frameV) {
        mFrameYUV[2] = frameV;
    }

    public ByteBuffer[] getFrameYUV() {
        return mFrameYUV;
    }

    public void setStrideY(int strideY) {
        mStrideYUV[0] = strideY;
    }

    public void setStrideU(int strideU) {
        mStrideYUV[1] = strideU;
    }

    public void setStrideV(int strideV) {
        mStrideYUV[2] = strideV;
    }

    public int[] getStrideYUV() {
        return mStrideYUV;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
