/*
 * Builds and shows a dialog for entering an activation code that the back key cannot dismiss; the
 * code typed into an ActivationView is passed to the confirm callback, and cancel calls the exit
 * callback. Only one dialog is built per instance. The field is set before the activity-state
 * check, so a dialog that was skipped because the activity was finishing still blocks later calls.
 */
package com.alibaba.lite.splash

import android.app.Activity
import android.view.ViewGroup
import com.alibaba.lite.widget.dialog.LiteCustomCornerDialog
import com.alibaba.wireless.util.DisplayUtil

class ActivationWindow(activity: Activity) {

    private val activity = activity

    private var dialog: LiteCustomCornerDialog? = null

    fun showActivationDialog(onConfirm: (code: String) -> Unit, onExit: () -> Unit) {
        if (dialog != null) {
            return
        }
        dialog = LiteCustomCornerDialog(activity).apply {
            setTitle("内测激活")
            val activationView = ActivationView(activity).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPixel(60f))
            }
            setCustomView(activationView)
            setOnConfirmText("激活")
            setOnCancelText("退出")
            setCanceledWhenBack(false)
            // Confirm does not dismiss the dialog here; it only hands over the current text.
            setOnConfirmClickListener {
                val activationCode = activationView.getInputText()
                onConfirm(activationCode)
            }
            setOnCancelClickListener {
                onExit()
            }
            // The dialog is shown only while the host activity is neither finishing nor destroyed.
            val isNotActive = activity.isFinishing || activity.isDestroyed
            if (!isNotActive) {
                show()
            }
        }
    }
}
