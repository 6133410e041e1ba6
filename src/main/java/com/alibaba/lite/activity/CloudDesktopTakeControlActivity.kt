/*
 * Plays a remote desktop stream full screen in a StreamView bound to an engine obtained for
 * desktopId, with a back button and an orientation toggle. onCreate wires the views, binds the
 * engine, registers aspListener and posts landscapeTask to switch to landscape after one second.
 * onDestroy cancels that task and unregisters the listener. Each orientation change swaps the
 * view's width and height between the two screen dimensions from DisplayUtil. A disconnect
 * reported by the engine closes the activity.
 */
package com.alibaba.lite.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.alibaba.lite.R
import com.alibaba.lite.clouddesktop.AspEngineHelper
import com.alibaba.lite.util.VersionUtil
import com.alibaba.wireless.AlibabaBaseLibActivity
import com.alibaba.wireless.common.NotchUtils
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.util.ToastUtil
import com.aliyun.wuying.aspsdk.aspengine.IASPEngineListener
import com.aliyun.wuying.aspsdk.aspengine.ui.StreamView

/**
 * 只供播放云桌面，无其他功能
 */
class CloudDesktopTakeControlActivity : AlibabaBaseLibActivity(){

    companion object{
        const val TAG = "TakeControlActivity"
    }
    private var backImage : AlibabaImageView? = null
    private var orientationImage : AlibabaImageView? = null
    private var streamView : StreamView? = null
    private var rootView : View? = null
    private val imageService = ServiceManager.get(ImageService::class.java)
    /**
     * Read lazily, the first time being when onCreate binds the engine, and it falls back to an
     * empty string if the extra is absent.
     */
    private val desktopId : String by lazy {
        intent.getStringExtra("desktopId") ?: ""
    }
    /**
     * Captured at construction and used as the root's top padding so content starts below the
     * status bar.
     */
    private var statusBarHeight = DisplayUtil.getStatusBarHeight()
    /**
     * Kept so onDestroy can remove the delayed rotation if the activity closes within the first
     * second.
     */
    private var landscapeTask : Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_desktop_take_control)
        initStatusBarView()
        rootView = findViewById(R.id.cloud_desktop_take_control_root)
        rootView?.setPadding(0,statusBarHeight,0,0)
        backImage = findViewById(R.id.take_control_iv_back)
        imageService.bindImage(backImage,"https://gw.alicdn.com/imgextra/i2/O1CN01xGkEg028nWX5YARER_!!6000000007977-2-tps-72-72.png")
        orientationImage = findViewById(R.id.take_control_iv_orientation)
        imageService.bindImage(orientationImage,"https://gw.alicdn.com/imgextra/i4/O1CN013cmxVO1lVu8MXPlG3_!!6000000004825-2-tps-72-72.png")
        streamView = findViewById(R.id.take_control_stream_view)

        streamView?.let {
            it.scaleStreamVideo(StreamView.ScaleType.FIT_STREAM_CONTENT)
            it.aspEngineDelegate?.setAlignStreamResolutionWithSurfaceSize(false)
            it.setVideoProfile(-1, -1, -1, null)
            // These are the portrait sizes, screen height by screen width; the landscape paths
            // later assign the same two values crosswise.
            it.layoutParams?.height = DisplayUtil.getScreenHeight()
            it.layoutParams?.width = DisplayUtil.getScreenWidth()
            // The listener is registered through the delegate after binding, so it observes this
            // engine's connection events.
            it.bindASPEngine(AspEngineHelper.getInstance().getAspEngine(this, desktopId))
            it.aspEngineDelegate?.setToSmartMode()
            it.aspEngineDelegate?.registerASPEngineListener(aspListener)
        }
        // Requests landscape and swaps the dimensions. For a 1080 by 2340 reading, the view
        // becomes 2340 wide and 1080 tall.
        val task = Runnable {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            streamView?.layoutParams?.height = DisplayUtil.getScreenWidth()
            streamView?.layoutParams?.width = DisplayUtil.getScreenHeight()
        }
        landscapeTask = task
        Handler_.getInstance().postDelayed(task, 1000)
        setupClickListener()
    }

    private fun initStatusBarView() {
        if (NotchUtils.hasNotch(this)) {
            window.decorView.systemUiVisibility =
                (VersionUtil.getSystemUiFlagLayoutFullScreen()
                        or VersionUtil.getSystemUiFlagLightStatusBar())
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun setupClickListener(){
        backImage?.setOnClickListener {
            // In landscape, back first requests portrait and restores the portrait sizes before
            // finishing.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                streamView?.layoutParams?.height = DisplayUtil.getScreenHeight()
                streamView?.layoutParams?.width = DisplayUtil.getScreenWidth()
            }
            finish()
        }
        orientationImage?.setOnClickListener {
            // Decides from the current configuration; an orientation that is neither landscape nor
            // portrait matches no branch and nothing changes.
            when (resources.configuration.orientation){
                Configuration.ORIENTATION_LANDSCAPE -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    streamView?.layoutParams?.height = DisplayUtil.getScreenHeight()
                    streamView?.layoutParams?.width = DisplayUtil.getScreenWidth()
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    streamView?.layoutParams?.height = DisplayUtil.getScreenWidth()
                    streamView?.layoutParams?.width = DisplayUtil.getScreenHeight()
                }
            }
        }

    }

    /**
     * Only onDisconnected acts; every other callback only logs.
     */
    private var aspListener = object : IASPEngineListener {
        override fun onConnectionSuccess(code: Int) {
            Log.d(TAG,"onConnectionSuccess")
        }

        override fun onConnectionFailure(code: Int, message: String?) {
            Log.d(TAG,"onConnectionFailure")
        }

        override fun onEngineError(code: Int, message: String?) {
            Log.d(TAG,"onEngineError")
        }

        override fun onDisconnected(code: Int) {
            // Finishes first, then shows a toast about the lost connection.
            this@CloudDesktopTakeControlActivity.finish()
            ToastUtil.showToast("连接断开")
        }

        override fun onReconnect(code: Int) {
            Log.d(TAG,"onReconnect")
        }

        override fun onFirstFrameRendered(time: Long) {
            Log.d(TAG,"onFirstFrameRendered")
        }

        override fun onPolicyUpdate(policy: String?) {
            Log.d(TAG,"onPolicyUpdate")
        }

        override fun onSessionSuccess() {
            Log.d(TAG,"onSessionSuccess")
        }

        override fun onDisposed() {
            Log.d(TAG,"onDisposed")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending task stops it from rotating and resizing a destroyed activity.
        landscapeTask?.let { Handler_.getInstance().removeCallbacks(it) }
        landscapeTask = null
        // Unregisters so the engine no longer calls back into this finished activity.
        streamView?.aspEngineDelegate?.unregisterASPEngineListener(aspListener)
    }
}
