/*
 * Writes a debug log when the observed activity reaches ON_DESTROY, with an extra line when the
 * destroy comes from a real finish.
 */
package com.alibaba.wireless.detail_flow.halfscreen.native_bottomsheet

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ActivityDestructionObserver(private val activity: AppCompatActivity) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // isFinishing separates a real finish from a destroy such as a configuration change; the
        // log after this block runs either way.
        if (activity.isFinishing) {
            Log.d("czn", "ActivityDestructionObserver real")
        }

        Log.d("czn", "ActivityDestructionObserver fake")
    }
}
