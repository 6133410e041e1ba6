/*
 * Opens a single InputDialogFragment on the top activity for each OpenUniInputEvent received on
 * the main thread; init must run first so the object is registered with EventBus.
 */
package com.alibaba.lite.dialog

import androidx.fragment.app.FragmentActivity
import com.alibaba.lite.event.OpenUniInputEvent
import com.taobao.application.common.ApmManager
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

object InputDialogManager {

    fun init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onOpenUniInputEvent(event: OpenUniInputEvent) {
        val activity = ApmManager.getTopActivity() as? FragmentActivity
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        val fm = activity.supportFragmentManager
        // A saved or destroyed fragment manager cannot take the transaction, so the event is
        // dropped.
        if (fm.isStateSaved || fm.isDestroyed) return

        // 如果已有 Fragment 已添加，不重复添加
        val existing = fm.findFragmentByTag("InputDialogFragment")
        // The tag matches the one used in add below, so a showing dialog blocks a second.
        if (existing != null && existing.isAdded) return

        val fragment = InputDialogFragment.newInstance(event)
        // Committing now makes the fragment findable by tag before the next event arrives.
        fm.beginTransaction()
            .add(fragment, "InputDialogFragment")
            .commitNowAllowingStateLoss()
    }
}
