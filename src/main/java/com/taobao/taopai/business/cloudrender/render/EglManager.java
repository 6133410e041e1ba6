/*
 * Owns one EGL14 display, one RGB888 OpenGL ES 2.0 recordable config and one context. The
 * constructor creates these together with a 1x1 pbuffer, so the context can be made current
 * without a window. Callers wrap a Surface or SurfaceTexture with makeEGLSurface, bind it with
 * makeCurrentSurface, draw, and optionally stamp a presentation time. They then swap and destroy
 * it with releaseEGLSurface. Setup failures throw RuntimeException, while window-surface errors
 * are only logged. release destroys the offscreen surface, then the context, releases the thread
 * and terminates the display, after which the display and context fields are null.
 */
package com.taobao.taopai.business.cloudrender.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

/**
 * EGL管理类
 */
public class EglManager {

    private static String TAG = "EglManager";

    private EGLDisplay mEGLDisplay = null;
    private EGLContext mEGLContext = null;
    private EGLConfig[] mConfigs = null;
    private EGLSurface mOffSurface = null;

    /**
     * Android config attribute asking for surfaces that can feed a video encoder's input Surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public EglManager() {
        eglContextSetup();

        mOffSurface = createOffscreenSurface(1, 1);
    }

    private void eglContextSetup() {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // On success the major version goes to version[0] and the minor to version[1]; on failure
        // the display field is cleared before throwing.
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            mEGLDisplay = null;
            throw new RuntimeException("unable to initialize EGL14");
        }
        // Configure egl attributes
        final int EGL_OPENGL_ES2_BIT = 4;
        // Eight bits each of red, green and blue, ES 2.0 renderable and recordable; alpha and
        // depth are not requested.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        // configure egl
        mConfigs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, mConfigs, 0, mConfigs.length, numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }
        // Configure context for OpenGL ES 2.0.
        int[] attrib_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // The context shares objects with whatever context is current on the constructing thread,
        // so textures made there can be used here; with none current, eglGetCurrentContext gives
        // EGL_NO_CONTEXT and nothing is shared.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mConfigs[0], EGL14.eglGetCurrentContext(),
                attrib_list, 0);
        // checkEglError only logs; the null check below is what throws.
        checkEglError("eglCreateContext");
        if (mEGLContext == null || mEGLContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("null context");
        }
    }

    public EGLContext getEGLContext() {
        return mEGLContext;
    }

    public EGLSurface makeEGLSurface(Surface surface) {
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        // Errors are only logged and nothing is thrown, so an unusable surface reaches the caller.
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mConfigs[0], surface, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
        return eglSurface;
    }

    public EGLSurface makeEGLSurface(SurfaceTexture surface) {
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mConfigs[0], surface, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
        return eglSurface;
    }

    public void releaseEGLSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(mEGLDisplay, eglSurface);
    }

    public void makeCurrentSurface(EGLSurface eglSurface) {

        // The same surface is bound for both drawing and reading.
        if (!EGL14.eglMakeCurrent(mEGLDisplay, eglSurface, eglSurface, mEGLContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public boolean swapSurfaceBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(mEGLDisplay, eglSurface);
    }

    /**
     * The time is in nanoseconds and applies to the next buffer swapped on that surface.
     */
    public void setSurfacePts(EGLSurface eglSurface, long pts) {
        EGLExt.eglPresentationTimeANDROID(mEGLDisplay, eglSurface, pts);
    }

    public EGLSurface createOffscreenSurface(int width, int height) {
        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
        };
        // Unlike window surfaces, a failed pbuffer throws.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mConfigs[0], surfaceAttribs, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("surface was null");
        }
        return surface;
    }

    /**
     * Binds the context to the 1x1 pbuffer, for GL work that has no window surface.
     */
    public void makeEGLContext() {
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mOffSurface, mOffSurface, mEGLContext))
            throw new RuntimeException("eglMakeContext failed");
    }

    public void releaseEGLContext() {
        // Detaches any surface and context from the calling thread.
        if (!EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT))
            throw new RuntimeException("eglMakeCurrent failed");
    }

    private void destroyOffSurface() {
        if (mOffSurface != null) {
            EGL14.eglMakeCurrent(mEGLDisplay, mOffSurface, mOffSurface, mEGLContext);
            EGL14.eglDestroySurface(mEGLDisplay, mOffSurface);
            mOffSurface = null;
        }
    }

    public void release() {
        destroyOffSurface();
        EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(mEGLDisplay);
        mEGLDisplay = null;
        mEGLContext = null;
    }

    /**
     * Logs every pending EGL error.
     */
    public static void checkEglError(String msg) {
        int error;
        // eglGetError resets the error to EGL_SUCCESS after reporting it, so the loop ends once
        // the pending error is logged.
        while ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Log.e(TAG, msg + ": eglGetError: 0x" + Integer.toHexString(error));
        }
    }


}
