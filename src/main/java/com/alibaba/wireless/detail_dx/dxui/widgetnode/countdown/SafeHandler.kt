/*
 * Sends each queued START_COUNT tick back to ODCountDownView.setData through a weak reference and
 * drops it if the view is gone; returning false also lets Handler's handleMessage run.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.countdown

import android.os.Handler

import java.lang.ref.WeakReference

class SafeHandler(countDownViewRef: WeakReference<ODCountDownView>) : Handler(Handler.Callback { msg ->

    if (msg.what == ODCountDownView.START_COUNT) {
        val view = countDownViewRef.get()
        if (view == null) {
            return@Callback false
        }
        val count = view.mOriginalData
        countDownViewRef.get()?.setData(count)
    }
    false
}
)
