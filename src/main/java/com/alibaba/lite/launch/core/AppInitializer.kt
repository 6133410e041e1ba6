/*
 * Holds a process-wide AppDelegate and forwards attach and create to it at most once each, while
 * schemaWaked forwards on every call.
 */
package com.alibaba.lite.launch.core

import android.app.Application

import com.alibaba.wireless.yasuo.launcher.bootstrap.AppDelegate

object AppInitializer {
    private var initialized = false
    private var attached = false
    var sAppDelegate: AppDelegate? = null
    set(value) {field = value}

    /**
     * The flag is set even when sAppDelegate is null, so the delegate must be assigned before the
     * first init or attach call.
     */
    fun init() {
        if (!initialized) {
            initialized = true
            sAppDelegate?.onCreate()
        }
    }

    fun attach(application: Application) {
        if (!attached) {
            attached = true
            sAppDelegate?.attachBaseContext(application)
        }
    }

    fun schemaWaked() {
        sAppDelegate?.onSchemaWaked()
    }
}
