/*
 * Builds vertex data for drawing textured quads with OpenGL ES. Each buffer holds four vertices of
 * five floats (x, y, z, u, v) in triangle-strip order: top-left, bottom-left, top-right,
 * bottom-right. The data sits in direct native-order memory at position 0, ready for attribute
 * pointers with a 20-byte stride. Quads cover the full screen or its left or right half. The
 * overloads taking video and layout sizes narrow u or v around 0.5 to crop the video to the
 * layout's aspect ratio. Fixed 2D vertex and texture arrays and a view-projection matrix that fits
 * a bitmap into a view are also provided.
 */
package com.taobao.taopai.business.cloudrender.render;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLCoordinateUtil {

    private static final int SIZEOF_FLOAT = 4;

    /**
     * Copies coords into a new direct buffer; resetting the position after put makes reads start
     * at the first float.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    public static FloatBuffer createSquareVtx() {
        // Texture v is 1 at the top vertices and 0 at the bottom, so texture row 0 lands at the
        // bottom of the screen.
        float[] coord = new float[]{
                // X, Y, Z, U, V
                -1.f, 1.f, 0.f, 0f, 1f,
                -1.f, -1.f, 0.f, 0f, 0f,
                1.f, 1.f, 0.f, 1f, 1f,
                1.f, -1.f, 0.f, 1f, 0f,
        };
        ByteBuffer bb = ByteBuffer.allocateDirect(coord.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coord);
        fb.position(0);
        return fb;
    }

    public static FloatBuffer createLeftVtx() {
        // Same as the full quad, but x spans -1 to 0, the left half in normalized device
        // coordinates.
        float[] coord = new float[]{
                // X, Y, Z, U, V
                -1.f, 1.f, 0.f, 0f, 1f,
                -1.f, -1.f, 0.f, 0f, 0f,
                0.f, 1.f, 0.f, 1f, 1f,
                0.f, -1.f, 0.f, 1f, 0f,
        };

        ByteBuffer bb = ByteBuffer.allocateDirect(coord.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coord);
        fb.position(0);
        return fb;
    }

    public static FloatBuffer createLeftVtx(int videoWidth, int videoHeight, int layoutWidth, int layoutHeight) {
        // Any non-positive size returns null instead of a buffer.
        if (videoWidth <= 0 || videoHeight <= 0 || layoutHeight <= 0 || layoutWidth <= 0)
            return null;

        ByteBuffer bb = null;
        FloatBuffer fb = null;

        // Compares the two scale factors: if the layout needs more scaling across than down, the
        // video is scaled to fill the width and overflows vertically, so v is cropped; otherwise u
        // is cropped.
        if ((float)layoutWidth / videoWidth > (float)layoutHeight / videoHeight) {

            // The visible fraction of the height is layoutHeight over the scaled video height, and
            // dif is half of it. Example: video 720x1280, layout 1080x1080: 1.5 > 0.84, scaled
            // height 1920, dif = 1080/1920/2 = 0.28125, so v runs 0.21875 to 0.78125.
            float dif = (float)layoutHeight / ((float)layoutWidth / videoWidth * videoHeight) / 2;

            float[] coord = new float[]{
                    // X, Y, Z, U, V
                    -1.f, 1.f, 0.f, 0f, 0.5f + dif,
                    -1.f, -1.f, 0.f, 0f, 0.5f - dif,
                    0.f, 1.f, 0.f, 1f, 0.5f + dif,
                    0.f, -1.f, 0.f, 1f, 0.5f - dif,
            };

            bb = ByteBuffer.allocateDirect(coord.length * SIZEOF_FLOAT);
            bb.order(ByteOrder.nativeOrder());
            fb = bb.asFloatBuffer();
            fb.put(coord);
            fb.position(0);

        } else {

            // The same for width. Example: video 1280x720, layout 1080x1080: 0.84 < 1.5, scaled
            // width 1.5*1280 = 1920, dif = 0.28125, so u runs 0.21875 to 0.78125.
            float dif = (float)layoutWidth / ((float)layoutHeight / videoHeight * videoWidth) / 2;

            float[] coord = new float[]{
                    // X, Y, Z, U, V
                    -1.f, 1.f, 0.f, 0.5f - dif, 1f,
                    -1.f, -1.f, 0.f, 0.5f - dif, 0f,
                    0.f, 1.f, 0.f, 0.5f + dif, 1f,
                    0.f, -1.f, 0.f, 0.5f + dif, 0f,
            };

            bb = ByteBuffer.allocateDirect(coord.length * SIZEOF_FLOAT);
            bb.order(ByteOrder.nativeOrder());
            fb = bb.asFloatBuffer();
            fb.put(coord);
            fb.position(0);
        }

        return fb;
    }

    public static FloatBuffer createRightVtx() {
        // x spans 0 to 1, the right half of the screen.
        float[] coord = new float[]{
                // X, Y, Z, U, V
                0.f, 1.f, 0.f, 0f, 1f,
                0.f, -1.f, 0.f, 0f, 0f,
                1.f, 1.f, 0.f, 1f, 1f,
                1.f, -1.f, 0.f, 1f, 0f,
        };
        ByteBuffer bb = ByteBuffer.allocateDirect(coord.length * SIZEOF_FLOAT);

        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coord);
        fb.position(0);
        return fb;
    }

    /**
     * Same null rule and cropping as the four-argument createLeftVtx, placed on the right half.
     */
    public static FloatBuffer createRightVtx(int videoWidth, int videoHeight, int layoutWidth, int layoutHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || layoutHeight <= 0 || layoutWidth <= 0)
            return null;

        ByteBuffer bb = null;
        FloatBuffer fb = null;

        if ((float)layoutWidth / videoWidth > (float)layoutHeight / videoHeight) {

            float dif = (float)layoutHeight / ((float)layoutWidth / videoWidth * videoHeight) / 2;

            float[] coord = new float[]{
                    // X, Y, Z, U, V
                    0.f, 1.f, 0.f, 0f, 0.5f + dif,
                    0.f, -1.f, 0.f, 0f, 0.5f - dif,
                    1.f, 1.f, 0.f, 1f, 0.5f + dif,
                    1.f, -1.f, 0.f, 1f, 0.5f - dif,
            };

            bb = ByteBuffer.allocateDirect(coord.length * SIZEOF_FLOAT);
            bb.order(ByteOrder.nativeOrder());
            fb = bb.asFloatBuffer();
            fb.put(coord);
            fb.position(0);

        } else {

            float dif = (float)layoutWidth / ((float)layoutHeight / videoHeight * videoWidth) / 2;

            float[] coord = new float[]{
                    // X, Y, Z, U, V
                    0.f, 1.f, 0.f, 0.5f - dif, 1f,
                    0.f, -1.f, 0.f, 0.5f - dif, 0f,
                    1.f, 1.f, 0.f, 0.5f + dif, 1f,
                    1.f, -1.f, 0.f, 0.5f + dif, 0f,
            };

            bb = ByteBuffer.allocateDirect(coord.length * SIZEOF_FLOAT);
            bb.order(ByteOrder.nativeOrder());
            fb = bb.asFloatBuffer();
            fb.put(coord);
            fb.position(0);
        }

        return fb;
    }

    public static float[] createIdentityMtx() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /**
     * Two floats per vertex in strip order bottom-left, bottom-right, top-left, top-right;
     * TextureVertices lists the matching texture corners in the same order.
     */
    public static final float CubeVertices[] = {
            -1.0f, -1.0f, // bottom left
            1.0f, -1.0f, // bottom right
            -1.0f, 1.0f, // top left
            1.0f, 1.0f, // top right
    };

    public static final float TextureVertices[] = {
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,
    };

    /**
     * Full-screen quad with the same center crop as createLeftVtx; it returns positions
     * interleaved with texture coordinates, not texture coordinates alone.
     */
    public static FloatBuffer getCameraTextureCoordinate(int videoWidth, int videoHeight, int layoutWidth, int layoutHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || layoutHeight <= 0 || layoutWidth <= 0)
            return null;

        ByteBuffer bb = null;
        FloatBuffer fb = null;

        if ((float)layoutWidth / videoWidth > (float)layoutHeight / videoHeight) {

            float dif = (float)layoutHeight / ((float)layoutWidth / videoWidth * videoHeight) / 2;

            float[] coord = new float[] {
                    // X, Y, Z, U, V
                    -1f, 1f, 0f, 0f, 0.5f + dif,
                    -1f, -1f, 0f, 0f, 0.5f - dif,
                    1f, 1f, 0f, 1f, 0.5f + dif,
                    1f, -1f , 0f, 1f, 0.5f - dif
            };

            bb = ByteBuffer.allocateDirect(coord.length * SIZEOF_FLOAT);
            bb.order(ByteOrder.nativeOrder());
            fb = bb.asFloatBuffer();
            fb.put(coord);
            fb.position(0);

        } else {

            float dif = (float)layoutWidth / ((float)layoutHeight / videoHeight * videoWidth) / 2;

            float[] coord = new float[] {
                    // X, Y, Z, U, V
                    -1f, 1f, 0f, 0.5f - dif, 1f,
                    -1f, -1f, 0f, 0.5f - dif, 0f,
                    1f, 1f, 0f, 0.5f + dif, 1f,
                    1f, -1f , 0f, 0.5f + dif, 0f
            };

            bb = ByteBuffer.allocateDirect(coord.length * SIZEOF_FLOAT);
            bb.order(ByteOrder.nativeOrder());
            fb = bb.asFloatBuffer();
            fb.put(coord);
            fb.position(0);

        }
        return fb;

    }


    // Orthographic view-projection matrix that fits the bitmap's aspect ratio to the view
    public static float[] calculateMatrixForBitmap(Bitmap bitmap, int viewWidth, int viewHeight) {

        float bitmapRatio = (float)bitmap.getWidth() / bitmap.getHeight();
        float screenRatio = (float)viewWidth / viewHeight;

        float[] mVPMatrix = new float[16];
        float[] mProjectionMatrix = new float[16];
        float[] mViewMatrix = new float[16];
        // Landscape views widen x and keep y at -1..1; portrait views keep x at -1..1 and widen y.
        // Example: view 1080x1920 (ratio 0.5625) and bitmap 1000x500 (ratio 2) take the first
        // portrait case, giving y from about -3.56 to 3.56.
        if (viewWidth > viewHeight) {
            if (bitmapRatio > screenRatio) {
                Matrix.orthoM(mProjectionMatrix, 0, -screenRatio * bitmapRatio, screenRatio * bitmapRatio, -1, 1, 3, 5);
            } else {
                Matrix.orthoM(mProjectionMatrix, 0, -screenRatio / bitmapRatio, screenRatio / bitmapRatio, -1, 1, 3, 5);
            }
        } else {
            if (bitmapRatio > screenRatio) {
                Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -1 / screenRatio * bitmapRatio, 1 / screenRatio * bitmapRatio, 3, 5);
            } else {
                Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -bitmapRatio / screenRatio, bitmapRatio / screenRatio, 3, 5);
            }
        }

        // Set the camera position (View matrix)
        Matrix.setLookAtM(mViewMatrix, 0, 0, 0, 3, 0f, 0f, 0f, 0f, 1.0f, 0.0f);

        // Calculate the projection and view transformation
        Matrix.multiplyMM(mVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);

        // The result is projection times a view with the eye at z = 3 looking at the origin, y up,
        // so the view transform is applied first; with near 3 and far 5, geometry at z = 0 lies
        // exactly on the near plane.
        return mVPMatrix;

    }

}
