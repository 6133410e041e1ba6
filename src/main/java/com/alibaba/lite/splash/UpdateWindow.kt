/*
 * Shows an update prompt at most once per instance, taking its title suffix and body text from the
 * ActivationManager singleton. Confirm and cancel route to callbacks, and the show and both clicks
 * are logged through DataTrack. The dialog field is assigned even when showing is skipped, so
 * later calls return early.
 */
package com.alibaba.lite.splash

import android.app.Activity
import android.text.TextUtils
import com.alibaba.lite.config.ActivationManager
import com.alibaba.lite.widget.dialog.LiteCustomCornerDialog
import com.alibaba.wireless.ut.DataTrack

class UpdateWindow(activity: Activity) {

    private val activity = activity

    private var dialog: LiteCustomCornerDialog? = null

    fun showUpdateDialog(onConfirm: () -> Unit, onExit: () -> Unit) {
        if (dialog != null) {
            return
        }
        dialog = LiteCustomCornerDialog(activity).apply {
            // The version name is appended after two spaces only when it is non-empty; for a name
            // of 2.0, the title becomes the base text followed by two spaces and 2.0.
            val title = if (TextUtils.isEmpty(ActivationManager.getInstance().newVersionName)) {
                "新版本提醒"
            } else {
                "新版本提醒  ${ActivationManager.getInstance().newVersionName}"
            }
            setTitle(title)
            setContent(ActivationManager.getInstance().updateTip)
            setOnConfirmText("一键升级")
            setOnCancelText("暂不升级")
            setCanceledWhenBack(false)
            setOnConfirmClickListener {
                // Each button dismisses first, then runs its callback, then records its click
                // event.
                dialog?.dismiss()
                onConfirm()
                DataTrack.getInstance().viewClick("UpdateDialog", "updateDialogConfirm")
            }
            setOnCancelClickListener {
                dialog?.dismiss()
                onExit()
                DataTrack.getInstance().viewClick("UpdateDialog", "updateDialogCancel")
            }
            val isNotActive = activity.isFinishing || activity.isDestroyed
            if (!isNotActive) {
                // The show event is recorded only when the dialog is actually shown.
                show()
                DataTrack.getInstance().viewClick("UpdateDialog", "updateDialogShow")
            }
        }
    }
}
