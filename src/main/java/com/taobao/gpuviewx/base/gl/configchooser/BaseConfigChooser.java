/*
 * Extends a caller's EGL attribute list with a renderable-type pair and asks EGL for at most one
 * config. The subclass's chooseConfig(EGLDisplay, EGLConfig[]) then vets that config, and a
 * failure at either step yields null.
 */
package com.taobao.gpuviewx.base.gl.configchooser;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

import com.taobao.gpuviewx.Utils;

/**
 * Asks EGL for a single config matching mConfigSpec and lets the subclass accept or reject it. The
 * spec is rebuilt for the requested client version each time a config is chosen.
 */
public abstract class BaseConfigChooser {

    protected int[] mConfigSpec;
    private int mEGLContextClientVersion;
    /**
     * Kept so each call re-filters the caller's list rather than one that was already extended.
     */
    private final int[] mOriginalConfigSpec;

    public BaseConfigChooser(int[] configSpec) {
        mOriginalConfigSpec = configSpec;
        // Runs before any version is stored, so this first spec carries the value 64.
        mConfigSpec = filterConfigSpec(configSpec);
    }

    public EGLConfig chooseConfig(EGLDisplay eglDisplay, int eglContextClientVersion) {
        mEGLContextClientVersion = eglContextClientVersion;
        // The version is stored first because filterConfigSpec reads the field: 2 selects the
        // value 4, and any other version selects 64.
        mConfigSpec = filterConfigSpec(mOriginalConfigSpec);

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];

        // numConfigs is not read, so when nothing matches, the subclass receives an array whose
        // single slot is null.
        if (!EGL14.eglChooseConfig(eglDisplay, mConfigSpec, 0, configs, 0, configs.length, numConfigs, 0)) {
            return null;
        }

        EGLConfig configResult = chooseConfig(eglDisplay, configs);

        if (!Utils.checkExpression(configResult != null, "No config chosen")) {
            return null;
        }

        return configResult;
    }

    /**
     * Replaces the last input entry, expected to be EGL_NONE, with EGL_RENDERABLE_TYPE, its value
     * and a new EGL_NONE. For example, {R, 8, NONE} with version 2 becomes {R, 8, RENDERABLE_TYPE,
     * 4, NONE}. An empty array makes the copy length -1 and throws.
     */
    private int[] filterConfigSpec(int[] configSpec) {
        int len = configSpec.length;
        int[] newConfigSpec = new int[len + 2];
        System.arraycopy(configSpec, 0, newConfigSpec, 0, len-1);
        newConfigSpec[len - 1] = EGL14.EGL_RENDERABLE_TYPE;
        if (mEGLContextClientVersion == 2) {
            newConfigSpec[len] = 4;
        } else {
            newConfigSpec[len] = 64;
        }
        newConfigSpec[len + 1] = EGL14.EGL_NONE;
        return newConfigSpec;
    }

    abstract EGLConfig chooseConfig(EGLDisplay eglDisplay, EGLConfig[] configs);


}
