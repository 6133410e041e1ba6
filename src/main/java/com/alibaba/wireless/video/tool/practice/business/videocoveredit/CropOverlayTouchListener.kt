package com.alibaba.wireless.video.tool.practice.business.videocoveredit

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView

/**
 * Drags the picture under the crop frame: a move past the touch slop moves the image with the
 * finger, and on release the image is moved back to cover the whole frame.
 */
class CropOverlayTouchListener(private val cropView: PissarroCropView, activity: Activity) : View.OnTouchListener {
    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastX
                val dy = event.y - lastY
                if (!dragging && Math.hypot(dx.toDouble(), dy.toDouble()) < touchSlop) {
                    return true
                }
                dragging = true
                cropView.cropImageView.postTranslate(dx, dy)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> cropView.cropImageView.setImageToWrapCropBounds(false)
        }
        return true
    }
}
