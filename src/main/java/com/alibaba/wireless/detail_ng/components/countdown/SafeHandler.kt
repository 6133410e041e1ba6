/*
 * Runs each START_COUNT tick by calling setData on the weakly held ODCountDownView; once that view
 * is collected, the tick does nothing.
 */
package com.alibaba.wireless.detail_ng.components.countdown

import android.os.Handler
import java.lang.ref.WeakReference

class SafeHandler(countDownViewRef: WeakReference<ODCountDownView>) :
    Handler(Handler.Callback { msg ->
        if (msg!!.what == ODCountDownView.START_COUNT) {
            val mOriginalData: Long? = countDownViewRef?.get()?.mOriginalData
            countDownViewRef?.get()?.setData(mOriginalData!!)
        }
        false
    })
