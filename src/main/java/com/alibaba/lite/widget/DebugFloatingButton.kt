/*
 * Shows a draggable debug button as an application-level window over whichever activity is
 * currently resumed, and that button opens a small link menu. Once show registers activity
 * lifecycle callbacks, each resume builds a fresh AttachState for that activity and adds the
 * button. A pause of the same activity removes it again. The singleton keeps the button's last
 * position across activities in savedX and savedY, so the button reappears where the user left it.
 * A tap opens or closes a popup whose entries dismiss it and navigate through Navn, while dismiss
 * removes the overlay and stops following activities.
 */
package com.alibaba.lite.widget

import android.app.Activity
import android.app.Application
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.DisplayUtil
import java.lang.ref.WeakReference

internal object DebugFloatingButton {

    /**
     * Points at the overlay of the current activity, and is set to null after every detach, so a
     * stale state is never detached twice.
     */
    private var stateRef: WeakReference<AttachState>? = null
    private var application: android.app.Application? = null
    /**
     * A value of -1 means no position has been saved yet, so addFloatingButton falls back to its
     * default corner; each detach overwrites both values.
     */
    private var savedX = -1
    private var savedY = -1

    private val lifecycleCallbacks = object : android.app.Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) { attach(activity) }
        // This checks the owning activity so that pausing an activity which does not hold the
        // overlay leaves the overlay of the other activity in place.
        override fun onActivityPaused(activity: Activity) {
            val old = stateRef?.get() ?: return
            if (old.isAttachedTo(activity)) detach(old)
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * While application is non-null, later calls return at once, so the callbacks are registered
     * only once per show/dismiss cycle.
     */
    fun show(activity: Activity) {
        if (application != null) return
        application = activity.application
        activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        attach(activity)
    }

    fun dismiss() {
        val app = application ?: return
        stateRef?.get()?.let { detach(it) }
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        application = null
    }

    /**
     * Any existing overlay is detached first, which also saves its position, and only then is the
     * new button placed at that saved spot.
     */
    private fun attach(activity: Activity) {
        stateRef?.get()?.let { detach(it) }
        val state = AttachState(activity)
        stateRef = WeakReference(state)
        state.addFloatingButton(savedX, savedY)
    }

    private fun detach(state: AttachState) {
        // The position is read before removeAll, because once floatingView is cleared getPosition
        // returns null; if the button was never added, the previous saved values stay.
        state.getPosition()?.let { savedX = it.first; savedY = it.second }
        state.removeAll()
        stateRef = null
    }

    // ---- per-activity overlay ----

    private class AttachState(activity: Activity) {
        /**
         * This is held weakly so the overlay does not keep a paused or finished activity alive,
         * and each method that needs a context returns early once it is gone.
         */
        private val activityRef = WeakReference(activity)
        private val wm = activity.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        private val density = activity.resources.displayMetrics.density
        /**
         * This is the button's side length in pixels; for example, a density of 3 gives 120.
         */
        private val btnSize = (40 * density).toInt()

        private var floatingView: View? = null
        private var menuView: View? = null

        fun isAttachedTo(activity: Activity) = activityRef.get() === activity

        // ---- floating button ----

        fun addFloatingButton(initX: Int, initY: Int) {
            val ctx = activityRef.get() ?: return
            val tv = TextView(ctx).apply {
                text = "D"
                textSize = 14f
                setTextColor(0xFFFFFFFF.toInt())
                gravity = Gravity.CENTER
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(0xCC3F51B5.toInt())
                }
                alpha = 0.7f
            }
            // A negative coordinate selects the default spot, 16dp from the right edge and 200dp
            // down. For example, with a screen width of 1080 and a density of 3, x = 1080 − 120 −
            // 48 = 912 and y = 600.
            val startX = if (initX >= 0) initX else DisplayUtil.getScreenWidth() - btnSize - (16 * density).toInt()
            val startY = if (initY >= 0) initY else (200 * density).toInt()
            val lp = WindowManager.LayoutParams().apply {
                type = WindowManager.LayoutParams.TYPE_APPLICATION
                format = PixelFormat.TRANSLUCENT
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                gravity = Gravity.START or Gravity.TOP
                width = btnSize
                height = btnSize
                x = startX
                y = startY
            }
            // These variables are captured by the touch listener and hold, per gesture, the raw
            // touch origin, the window position at the down event and whether the gesture became a
            // drag.
            var downX = 0f; var downY = 0f; var wX = 0; var wY = 0; var isDrag = false
            tv.setOnTouchListener { _, e ->
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = e.rawX; downY = e.rawY; wX = lp.x; wY = lp.y; isDrag = false; true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = e.rawX - downX; val dy = e.rawY - downY
                        // The squared distance is compared with 25, which is a 5 px radius. A move
                        // of (3, 4) gives exactly 25 and still counts as a tap, while (4, 4) gives
                        // 32 and counts as a drag.
                        if (dx * dx + dy * dy > 25f) isDrag = true
                        // The button follows the finger even inside the tap radius; lp is the same
                        // object getPosition later reads back through the view.
                        lp.x = wX + dx.toInt(); lp.y = wY + dy.toInt()
                        try { wm.updateViewLayout(tv, lp) } catch (_: Exception) {}
                        true
                    }
                    MotionEvent.ACTION_UP -> {
                        // The menu is anchored at the button's current window position, so it
                        // opens next to wherever the button was dropped.
                        if (!isDrag) toggleMenu(lp.x, lp.y)
                        true
                    }
                    else -> false
                }
            }
            // floatingView is set only if addView succeeds, so removeAll and getPosition skip a
            // button that never appeared.
            try {
                wm.addView(tv, lp)
                floatingView = tv
            } catch (_: Exception) {}
        }

        fun getPosition(): Pair<Int, Int>? {
            val lp = floatingView?.layoutParams as? WindowManager.LayoutParams ?: return null
            return lp.x to lp.y
        }

        fun removeAll() {
            // The menu is removed first, because it is a separate window that would otherwise stay
            // on screen after the button is gone.
            dismissMenu()
            floatingView?.let { try { wm.removeView(it) } catch (_: Exception) {} }
            floatingView = null
        }

        // ---- popup menu ----

        private fun toggleMenu(anchorX: Int, anchorY: Int) {
            // The same tap both opens and closes the menu, depending on whether a menu window is
            // currently shown.
            if (menuView != null) dismissMenu() else showMenu(anchorX, anchorY)
        }

        private fun showMenu(anchorX: Int, anchorY: Int) {
            val ctx = activityRef.get() ?: return
            val dp = density
            val menuW = (120 * dp).toInt()

            // This full-screen root closes the menu when touched outside the panel, since clicks
            // on the item views are handled by the items themselves.
            val root = FrameLayout(ctx).apply { setOnClickListener { dismissMenu() } }

            val panel = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                background = GradientDrawable().apply {
                    setColor(0xFFFFFFFF.toInt())
                    cornerRadius = 8 * dp
                    setStroke((1 * dp).toInt(), 0xFFE0E0E0.toInt())
                }
                elevation = 8 * dp
            }

            val items = listOf(
                "开发工具" to "https://developer.lite.example",
                "管理后台" to "https://admin.lite.example",
            )

            for ((i, item) in items.withIndex()) {
                val (label, url) = item
                val tv = TextView(ctx).apply {
                    text = label
                    textSize = 14f
                    setTextColor(0xFF333333.toInt())
                    gravity = Gravity.CENTER
                    setPadding((16 * dp).toInt(), (12 * dp).toInt(), (16 * dp).toInt(), (12 * dp).toInt())
                    setOnClickListener {
                        dismissMenu()
                        Navn.from().to(Uri.parse(url))
                    }
                }
                panel.addView(tv)
                // A 1dp divider is added only between entries, never after the last one.
                if (i < items.size - 1) {
                    val div = android.view.View(ctx).apply {
                        setBackgroundColor(0xFFE0E0E0.toInt())
                    }
                    panel.addView(
                        div,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (1 * dp).toInt()
                        )
                    )
                }
            }

            root.addView(
                panel,
                FrameLayout.LayoutParams(menuW, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.START or Gravity.TOP
                    // The panel is normally placed to the left of the anchor and 4dp below the
                    // button.
                    leftMargin = anchorX - menuW
                    topMargin = anchorY + btnSize + (4 * dp).toInt()
                    // If placing the panel on the left would leave less than 8dp of margin, it
                    // moves to the right of the button instead. For example, at density 2 with
                    // anchorX = 100, the left margin would be −140, so it becomes 100 + 80 + 8 =
                    // 188.
                    if (leftMargin < (8 * dp).toInt()) leftMargin = anchorX + btnSize + (4 * dp).toInt()
                }
            )

            val menuLp = WindowManager.LayoutParams().apply {
                type = WindowManager.LayoutParams.TYPE_APPLICATION
                format = PixelFormat.TRANSLUCENT
                // Unlike the button window, this window can take focus, and since its size is
                // MATCH_PARENT it receives the outside touches that dismiss it.
                flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                gravity = Gravity.START or Gravity.TOP
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            try {
                wm.addView(root, menuLp)
                menuView = root
            } catch (_: Exception) {}
        }

        private fun dismissMenu() {
            // This returns early when no menu is shown, so removeAll and the item clicks can call
            // it at any time.
            val mv = menuView ?: return
            try { wm.removeView(mv) } catch (_: Exception) {}
            menuView = null
        }
    }
}
