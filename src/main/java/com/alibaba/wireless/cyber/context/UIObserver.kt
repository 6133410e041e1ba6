/*
 * Holds callbacks until the UI is marked ready. postUiReady sets a LiveData flag, and the observer
 * bound to the lifecycle owner then runs every queued callback. doWhenUiReady runs its callback at
 * once if the flag is already true and otherwise queues it. LiveData only notifies while the owner
 * is at least STARTED, so queued callbacks can wait past the postUiReady call.
 */
package com.alibaba.wireless.cyber.context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.alibaba.wireless.cyber.log.CyberLog

import java.util.concurrent.CopyOnWriteArrayList

class UIObserver(private val lifecycleOwner: LifecycleOwner) {
    private val uiReady = MutableLiveData<Boolean>()
    /**
     * Copy-on-write, so callbacks added while the observer iterates do not disturb the loop; the
     * list is never cleared, so each later notification runs every queued callback again.
     */
    private val callbackList = CopyOnWriteArrayList<()->Unit>()
    private val uiObserver: Observer<Boolean>
    init {
        uiObserver = Observer {
            for(callback in callbackList){
                CyberLog.d("UIListener doWhenUiReady")
                callback()
            }
        }
        uiReady.observe(lifecycleOwner,uiObserver)
    }

    fun postUiReady(){
        // setValue must be called on the main thread under LiveData's rules.
        uiReady.value = true
    }

    val isUiReady get() = uiReady.value == true

    fun doWhenUiReady(onUIReady: ()->Unit){
        if(uiReady.value == true){
            CyberLog.d("UIListener uiReady true")
            onUIReady.invoke()
        } else {
            CyberLog.d("UIListener uiReady false add listener")
            callbackList.add(onUIReady)
        }
    }

}
