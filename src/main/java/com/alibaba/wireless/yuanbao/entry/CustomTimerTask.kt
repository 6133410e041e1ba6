/*
 * Timer task for AiFloatTextSwitcher that holds it through a WeakReference, so the timer does not
 * keep the view alive. Each run posts the hint report through Handler_.
 */
package com.alibaba.wireless.yuanbao.entry

import com.alibaba.wireless.util.Handler_
import java.lang.ref.WeakReference
import java.util.TimerTask

class CustomTimerTask (view: AiFloatTextSwitcher) : TimerTask() {
    private val viewRef: WeakReference<AiFloatTextSwitcher> = WeakReference(view)

    override fun run() {
        val view = viewRef.get()
        if (view != null) {
            Handler_.getInstance().post {
                if (view.dataList.size > 0) {
                    // The index is read before num++, so the listener gets a hint and its matching
                    // position; an empty list does nothing.
                    val hintText = view.dataList[view.num % view.dataList.size].hintText
                    view.mListener?.onAIHintText(hintText, view.getCurrentPosition())
                    view.num++
                }


            }
        }
    }
}
