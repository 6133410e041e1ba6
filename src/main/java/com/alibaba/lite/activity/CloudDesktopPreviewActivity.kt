/*
 * Shows a read-only live stream of a remote cloud desktop that runs an automated task, with the
 * task's status line, progress, event history and any login or confirmation dialogs the task asks
 * for. A CloudDesktopPreviewViewModel built from the intent's task id publishes LiveData, and the
 * observers route it through renderUi and handleInitial into view updates, dialog fragments and,
 * once a desktop id, ticket and connect time are all present, one call that starts the stream.
 * Touches on the stream are swallowed and the system back key does nothing, so the page is left
 * through the back icon, which leaves the task running, or the close text, which asks whether to
 * end it. onResume refetches the desktop info and reports entry, onPause and app backgrounding
 * report leaving, and onDestroy releases the stream, the listeners and any pending delayed finish.
 */
package com.alibaba.lite.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.touchlab.stately.concurrency.AtomicBoolean
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.alibaba.lite.R
import com.alibaba.lite.adapter.CloudDesktopPreviewEventAdapter
import com.alibaba.lite.base.sls.SLSLog
import com.alibaba.lite.clouddesktop.AspEngineHelper
import com.alibaba.lite.clouddesktop.CloudDeskTopUiState
import com.alibaba.lite.clouddesktop.CloudDesktopConnectInfo
import com.alibaba.lite.clouddesktop.DesktopRunStatus
import com.alibaba.lite.clouddesktop.DialogExtra
import com.alibaba.lite.common.ApmHelper
import com.alibaba.lite.common.LogUtil
import com.alibaba.lite.common.RPAUtHelper
import com.alibaba.lite.dialog.AccountLoginDialogFragment
import com.alibaba.lite.dialog.ISVVerificationDialogFragment
import com.alibaba.lite.dialog.PhoneVerificationDialogFragment
import com.alibaba.lite.dialog.RPALeaveConfigDialogFragment
import com.alibaba.lite.dialog.RPAQRCodeDialogFragment
import com.alibaba.lite.dialog.RPATaskEventDialogFragment
import com.alibaba.lite.dialog.SmscodeLoginDialogFragment
import com.alibaba.lite.next.adapter.CloudDesktopPreviewEvent
import com.alibaba.lite.next.respository.dto.CloudDesktopTokenData
import com.alibaba.lite.next.viewmodel.CloudDesktopPreviewViewModel
import com.alibaba.lite.next.viewmodel.factory.CloudDesktopPreviewViewModelFactory
import com.alibaba.lite.toast.CloudDesktopBackToast
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.util.VersionUtil
import com.alibaba.lite.windvane.util.LiteJSONHelper
import com.alibaba.wireless.AlibabaBaseLibActivity
import com.alibaba.wireless.common.NotchUtils
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.widget.SafeRecyclerView
import com.aliyun.wuying.aspsdk.aspengine.IASPEngine
import com.aliyun.wuying.aspsdk.aspengine.IASPEngineListener
import com.aliyun.wuying.aspsdk.aspengine.ui.StreamView
import com.taobao.phenix.intf.Phenix
import java.net.URLDecoder

class CloudDesktopPreviewActivity : AlibabaBaseLibActivity() {
    companion object {
        const val TAG = "PreviewActivity"
    }

    private var rootView: View? = null
    private var backImage: AlibabaImageView? = null
    private var closeTv: TextView? = null
    private var previewGestureBlocker: FrameLayout? = null
    private var streamViewContainer: FrameLayout? = null
    private var streamView: StreamView? = null

    private var coverImage: AlibabaImageView? = null

    private var statusBarTv: TextView? = null
    private var subTitleIv: ImageView? = null
    private var subTitleTv: TextView? = null
    private var subTitlePlaceHolder: AlibabaImageView? = null
    private var urlTextView: TextView? = null
    private var bottomBarListRv: SafeRecyclerView? = null
    private var bottomBarCountDown: TextView? = null
    private var bottomProgressTv: TextView? = null
    private var bottomBarPlaceHolder: AlibabaImageView? = null

    private var qrCodeDialogFragment: RPAQRCodeDialogFragment? = null
    private var phoneVerifyDialogFragment: PhoneVerificationDialogFragment? = null
    private var isvVerifyDialogFragment: ISVVerificationDialogFragment? = null
    private var accountLoginDialogFragment: AccountLoginDialogFragment? = null
    private var smscodeLoginDialogFragment: SmscodeLoginDialogFragment? = null

    private var bottomBarListAdapter: CloudDesktopPreviewEventAdapter? = null
    /**
     * Guards handlePreview so the stream start and the timer run at most once per activity
     * instance, even though handleInitial calls handlePreview again on every refresh that carries
     * full desktop info.
     */
    private var hasPreviewed = AtomicBoolean(false)
    /**
     * Connect time in milliseconds kept as a string; it starts as the creation time and is
     * replaced in handlePreview by the server's connect time when one is given.
     */
    private var initialTime = System.currentTimeMillis().toString()
    private var desktopId: String? = null
    private var ticketId: String? = null
    private var engine: IASPEngine? = null
    private val imageService = ServiceManager.get(ImageService::class.java)
    /**
     * Read once on first use; onCreate applies it as the root view's top padding so content stays
     * below a status bar that initStatusBarView may have made transparent.
     */
    private val statusBarHeight by lazy {
        DisplayUtil.getStatusBarHeight()
    }

    private var cloudDesktopPreviewViewModel: CloudDesktopPreviewViewModel? = null

    private var desktopTaskId: String = "" // 任务id
    private var seKeyword: String = "" // 搜索的关键词
    private var seQuery: String = "" // 搜索的query
    /**
     * Shared by every tracking call and serialized to JSON for each dialog; the close click and
     * utExpo later add login_type and channel_type, so dialogs opened after those points receive
     * the extra keys.
     */
    private var utParams: MutableMap<String, String> = mutableMapOf() // ut参数
    /**
     * Kept as a single field so the delayed exits from the error and task-ended paths can be
     * cancelled by the removeCallbacks call in onDestroy.
     */
    private val finishRunnable = Runnable {
        finish()
    }

    /**
     * Registered on the stream view's engine delegate in configStreamView and unregistered in
     * onDestroy; each callback logs to SLS under "rpaInfo" with the task id and its own name as
     * subEvent, and error codes or messages where the callback supplies them.
     */
    private var aspListener: IASPEngineListener = object : IASPEngineListener {
        override fun onConnectionSuccess(errorCode: Int) {
            Log.d(TAG, "onConnectionSuccess")
            SLSLog.log(
                "rpaInfo", mutableMapOf(
                    "taskId" to desktopTaskId,
                    "subEvent" to "onConnectionSuccess",
                    "errorCode" to errorCode.toString()
                )
            )
        }

        override fun onFirstFrameRendered(time: Long) {
            Log.d(TAG, "onFirstFrameRendered")
            SLSLog.log(
                "rpaInfo", mutableMapOf(
                    "taskId" to desktopTaskId,
                    "subEvent" to "onFirstFrameRendered"
                )
            )
        }

        // The Int parameter b is the disconnect code, logged as errorCode.
        override fun onDisconnected(b: Int) {
            ToastUtil.showToast("连接断开")
            SLSLog.log(
                "rpaInfo", mutableMapOf(
                    "taskId" to desktopTaskId,
                    "subEvent" to "onDisconnected",
                    "errorCode" to b.toString()
                )
            )
        }

        override fun onReconnect(errorCode: Int) {
            LogUtil.debugPrintln("dbg", "onReconnect: code: $errorCode")
            SLSLog.log(
                "rpaInfo", mutableMapOf(
                    "taskId" to desktopTaskId,
                    "subEvent" to "onReconnect",
                    "errorCode" to errorCode.toString()
                )
            )
        }

        override fun onSessionSuccess() {
            Log.d(TAG, "onSessionSuccess")
            SLSLog.log(
                "rpaInfo", mutableMapOf(
                    "taskId" to desktopTaskId,
                    "subEvent" to "onSessionSuccess"
                )
            )
        }

        override fun onPolicyUpdate(s: String?) {
            Log.d(TAG, "onPolicyUpdate")
            SLSLog.log(
                "rpaInfo", mutableMapOf(
                    "taskId" to desktopTaskId,
                    "subEvent" to "onPolicyUpdate"
                )
            )
        }

        override fun onEngineError(errorCode: Int, s: String?) {
            // finish only schedules the activity to close, so the log, toast and SLS entry below
            // still run.
            this@CloudDesktopPreviewActivity.finish()
            LogUtil.debugPrintln("dbg", "onEngineError: code: $errorCode, message: $s")
            ToastUtil.showToast("连接异常")
            SLSLog.log(
                "rpaInfo", mutableMapOf(
                    "taskId" to desktopTaskId,
                    "subEvent" to "onEngineError",
                    "errorCode" to errorCode.toString(),
                    "errorMessage" to (s?.toString() ?: "")
                )
            )
        }

        override fun onConnectionFailure(errorCode: Int, s: String?) {
            LogUtil.debugPrintln("dbg", "onConnectionFailure: code: $errorCode, message: $s")
            ToastUtil.showToast("连接失败")
            SLSLog.log(
                "rpaInfo", mutableMapOf(
                    "taskId" to desktopTaskId,
                    "subEvent" to "onConnectionFailure",
                    "errorCode" to errorCode.toString(),
                    "errorMessage" to (s?.toString() ?: "")
                )
            )
        }

        override fun onDisposed() {
            Log.d(TAG, "onDisposed")
            SLSLog.log(
                "rpaInfo", mutableMapOf(
                    "taskId" to desktopTaskId,
                    "subEvent" to "onDisposed"
                )
            )
        }

    }

    /**
     * Registered in onCreate and removed in onDestroy; it reports the same TASK_ENTER and
     * TASK_LEAVE events as onResume and onPause, and only the subEvent value (onForeground or
     * onBackground versus onAppear or onDisappear) tells app-level switches from page-level ones.
     */
    private var appForegroundChangeListener: ApmHelper.IAppForeBackGroundListener =
        object : ApmHelper.IAppForeBackGroundListener {
            override fun onForeground() {
                LogUtil.debugPrintln("dbg", "onForeground")
                cloudDesktopPreviewViewModel?.postUploadInfo(
                    "TASK_ENTER", mutableMapOf(
                        "taskId" to desktopTaskId,
                        "subEvent" to "onForeground",
                    )
                )
            }

            override fun onBackground() {
                LogUtil.debugPrintln("dbg", "onBackground")
                cloudDesktopPreviewViewModel?.postUploadInfo(
                    "TASK_LEAVE", mutableMapOf(
                        "taskId" to desktopTaskId,
                        "subEvent" to "onBackground",
                    )
                )
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Locks the page to portrait before the layout is inflated.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_cloud_desktop_preview)
        initStatusBarView()

        rootView = findViewById(R.id.cloud_desktop_main)
        // Pairs with initStatusBarView: on notched devices the layout extends under the status
        // bar, and this padding pushes content back down by the bar's height.
        rootView?.setPadding(0, statusBarHeight, 0, 0)

        backImage = findViewById(R.id.iv_back)
        closeTv = findViewById(R.id.tv_close)
        imageService.bindImage(backImage, "https://cdn.example/images/back-72-72.png");

        coverImage = findViewById(R.id.iv_preview_video_cover)

        statusBarTv = findViewById(R.id.tv_preview_bottom_bar_status)
        subTitleIv = findViewById(R.id.iv_preview_title_icon)
        subTitleTv = findViewById(R.id.tv_preview_title_description)
        subTitlePlaceHolder = findViewById(R.id.iv_preview_title_placeholder)
        urlTextView = findViewById(R.id.tv_preview_video_url)
        bottomBarListRv = findViewById(R.id.rv_preview_bottom_bar_list)
        bottomBarCountDown = findViewById(R.id.tv_preview_bottom_bar_time)
        bottomProgressTv = findViewById(R.id.tv_preview_bottom_bar_progress)
        bottomBarPlaceHolder = findViewById(R.id.iv_preview_bottom_bar_placeholder)


        // The blocker layer sits over the stream and consumes touches; see setupClickListener.
        previewGestureBlocker = findViewById(R.id.layout_preview_video_blocker)
        streamViewContainer = findViewById(R.id.layout_preview_video_container)
        streamView = findViewById(R.id.desktop_stream_view)

        // A missing taskId becomes an empty string, and that value is passed on to the view model
        // factory, the logs and every dialog.
        val taskId = intent.getStringExtra("taskId")
        desktopTaskId = taskId ?: ""
        val keyword = intent.getStringExtra("keyword")
        // Keyword and query arrive URL-encoded and are decoded as UTF-8, so "shoe%20bag" or
        // "shoe+bag" becomes "shoe bag"; a missing extra decodes to an empty string, while a
        // malformed percent escape makes URLDecoder throw IllegalArgumentException, which is not
        // caught here.
        seKeyword = URLDecoder.decode(keyword ?: "", "UTF-8")
        val query = intent.getStringExtra("query")
        seQuery = URLDecoder.decode(query ?: "", "UTF-8")
        // Replaces the map wholesale, so it holds exactly these three keys until the close click
        // or utExpo adds more.
        utParams = mutableMapOf(
            "task_id" to desktopTaskId,
            "se_keyword" to seKeyword,
            "se_query" to seQuery
        )
        LogUtil.debugPrintln("dbg", "desktopTaskId: $desktopTaskId, seKeyword: $seKeyword, seQuery: $seQuery")

        setupClickListener()
        setupRecyclerView()

        // 禁用返回键
        disableBackPress()

        // Must come after the extras are read, because the factory captures desktopTaskId when the
        // view model is created.
        registerViewModel()

        // app前后台状态监听
        ApmHelper.getInstance().registerAppForegroundChangedCallback(appForegroundChangeListener)

    }

    /**
     * Only notched devices get the full-screen layout flag combined with the light-status-bar flag
     * and a transparent bar background; other devices keep the default status bar.
     */
    private fun initStatusBarView() {
        if (NotchUtils.hasNotch(this)) {
            // 设置全屏显示
            val window = window
            val decorView = window.getDecorView()
            decorView.setSystemUiVisibility(
                (VersionUtil.getSystemUiFlagLayoutFullScreen() or
                        VersionUtil.getSystemUiFlagLightStatusBar()))
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * ViewModelProviders returns the same view model across configuration changes for this
     * activity, but init is still called on each onCreate; every observer is tied to this
     * activity's lifecycle and is delivered on the main thread.
     */
    private fun registerViewModel() {
        cloudDesktopPreviewViewModel =
            ViewModelProviders.of(
                this, CloudDesktopPreviewViewModelFactory(desktopTaskId)
            ).get(CloudDesktopPreviewViewModel::class.java)
        cloudDesktopPreviewViewModel?.init()
        cloudDesktopPreviewViewModel?.uiState?.observe(
            this,
            Observer { uiState -> renderUi(uiState) })
        cloudDesktopPreviewViewModel?.formattedTime?.observe(
            this,
            Observer { time -> bottomBarCountDown?.text = time })
        cloudDesktopPreviewViewModel?.desktopInfoError?.observe(
            this,
            Observer { hasError ->
            if (hasError) {
                CloudDesktopBackToast.showToast("获取任务失败，即将退出，请重试")
                // After the failure toast the page closes two seconds later through
                // finishRunnable, which onDestroy cancels if the page is already gone.
                Handler_.getInstance().postDelayed(finishRunnable, 2000)
            }
        })
        cloudDesktopPreviewViewModel?.desktopInitialData?.observe(
            this,
            Observer { initialData -> handleInitial(initialData) })
        // A true result closes every tracked dialog; a false one re-enables the confirm button on
        // whichever input dialogs exist so the user can try again, skipping fields that are still
        // null.
        cloudDesktopPreviewViewModel?.loginSuccess?.observe(
            this,
            Observer { loginResult ->
                if (loginResult) {
                    dismissAllDialog()
                } else {
                    phoneVerifyDialogFragment?.resetBtnConfirm()
                    isvVerifyDialogFragment?.resetBtnConfirm()
                    accountLoginDialogFragment?.resetBtnConfirm()
                    smscodeLoginDialogFragment?.resetBtnConfirm()
                }
            })
    }

    /**
     * Only the five stored dialog fields are dismissed; the confirm dialog and the leave dialog
     * are created locally and are not reached from here. The fields keep their references after
     * dismissal, and handleInitial checks isAdded rather than null before reopening.
     */
    private fun dismissAllDialog() {
        isvVerifyDialogFragment?.dismiss()
        phoneVerifyDialogFragment?.dismiss()
        qrCodeDialogFragment?.dismiss()
        accountLoginDialogFragment?.dismiss()
        smscodeLoginDialogFragment?.dismiss()
    }

    private fun setupClickListener() {
        // Returning true consumes every touch on the preview, so the user cannot interact with the
        // streamed desktop; configStreamView also turns off desktop gestures on the stream view.
        previewGestureBlocker?.setOnTouchListener { v, event ->
            // 拦截预览画面上的触摸事件
            return@setOnTouchListener true
        }

        // Tapping the page background hides the soft keyboard in any open input dialog.
        rootView?.setOnClickListener {
            hideKeyboard()
        }

        // Leaves without ending the task: a toast is shown and the activity finishes two seconds
        // later.
        backImage?.setOnClickListener {
            CloudDesktopBackToast.showToast("退出后任务将继续执行")
            Handler_.getInstance().postDelayed({
                finish()
            }, 2000)
        }

        // Opens the leave dialog and records the click; login_type is written into utParams, so it
        // stays there for later tracking calls and dialogs.
        closeTv?.setOnClickListener {
            showLeaveDialog()
            // UT埋点
            val loginType = RPAUtHelper.getLoginType()
            utParams.put("login_type", loginType)
            DataTrackUtil.click("/1688ai.rpabindshop.end.button", utParams)
        }
    }

    /**
     * Only the four input dialogs are asked; the QR code dialog is not included.
     */
    private fun hideKeyboard() {
        isvVerifyDialogFragment?.hideKeyboard()
        phoneVerifyDialogFragment?.hideKeyboard()
        accountLoginDialogFragment?.hideKeyboard()
        smscodeLoginDialogFragment?.hideKeyboard()
    }

    /**
     * The callback is created enabled and bound to this activity's lifecycle, so it consumes every
     * system back press with no action until the activity is destroyed.
     */
    private fun disableBackPress() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                //设置不能返回，不作任何操作
            }
        }

        //添加到ActivityDispatcher，感受生命周期
        onBackPressedDispatcher.addCallback(this@CloudDesktopPreviewActivity, callback)
    }

    private fun setupRecyclerView() {
        bottomBarListRv?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Converts 16 dp to pixels once; the decoration below adds that gap under each item, the
        // last one included.
        val space = DisplayUtil.dipToPixel(16f)
        bottomBarListRv?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 列表项之间的间距
                outRect.bottom = space
            }
        })
        bottomBarListAdapter = CloudDesktopPreviewEventAdapter()
        bottomBarListRv?.adapter = bottomBarListAdapter
    }

    /**
     * Maps each run status to its handler; a null login platform becomes an empty string before it
     * reaches the dialogs.
     */
    private fun renderUi(uiState: CloudDeskTopUiState) {
        when (uiState.runStatus) {
            DesktopRunStatus.START -> handleStart()
            DesktopRunStatus.PREVIEW -> handlePreview(uiState.desktopInfo)
            DesktopRunStatus.SHOW_PHONE_VERIFY_DIALOG ->
                handleShowPhoneVerifyDialog(uiState.loginPlatform ?: "", uiState.extra)
            DesktopRunStatus.SHOW_ISV_VERIFY_DIALOG ->
                handleShowISVVerifyDialog(uiState.loginPlatform ?: "")
            DesktopRunStatus.SHOW_QR_CODE_DIALOG ->
                handleShowQRCodeDialog(uiState.qrCodeUrl, uiState.loginPlatform ?: "", uiState.extra)
            DesktopRunStatus.SHOW_ACCOUNT_LOGIN_DIALOG ->
                handleShowAccountLoginDialog(uiState.loginPlatform ?: "", uiState.extra)
            DesktopRunStatus.SHOW_SMSCODE_LOGIN_DIALOG ->
                handleShowSmscodeLoginDialog(uiState.loginPlatform ?: "", uiState.extra)
            DesktopRunStatus.SYNC_STAUS -> handleSyncStatus(uiState.updateInfo)
            DesktopRunStatus.SHOW_USER_CONFIRM_DIALOG -> handleShowUserConfirmDialog(uiState.dialogInfo)
        }
    }

    /**
     * A null dialogInfo is ignored; otherwise a new fragment is created and shown each time, and
     * because it is not stored, dismissAllDialog never closes it.
     */
    private fun handleShowUserConfirmDialog(dialogInfo: String?) {
        if (dialogInfo == null) {
            return
        }
        val params = LiteJSONHelper.jsonStrFromMap(utParams) ?: ""
        val confirmDialogFragment = RPATaskEventDialogFragment.newInstance(desktopTaskId, dialogInfo, params)
        confirmDialogFragment.show(supportFragmentManager, "confirmDialog")

    }

    /**
     * Initial state: the title and bottom-bar placeholders and a static cover image are shown
     * while the stream view stays hidden; handlePreview later swaps the cover for the stream.
     */
    private fun handleStart() {
        subTitlePlaceHolder?.visibility = View.VISIBLE
        imageService.bindImage(subTitlePlaceHolder, "https://cdn.example/images/title-placeholder-480-42.png")

        bottomBarPlaceHolder?.visibility = View.VISIBLE
        imageService.bindImage(bottomBarPlaceHolder, "https://cdn.example/images/bottom-placeholder-1029-552.png")

        streamView?.visibility = View.GONE
        coverImage?.visibility = View.VISIBLE
        imageService.bindImage(coverImage, "https://cdn.example/images/cover-1029-588.png")
    }

    /**
     * Each call builds a new fragment and overwrites the field, so the login result observer and
     * dismissAllDialog act on the most recent instance only; title, icon and input tip come from
     * the optional extra.
     */
    private fun handleShowPhoneVerifyDialog(platform: String, extra: DialogExtra? = null) {
        val params = LiteJSONHelper.jsonStrFromMap(utParams) ?: ""
        phoneVerifyDialogFragment = PhoneVerificationDialogFragment.newInstance(
            desktopTaskId, platform, params,
            extra?.platformIcon, extra?.dialogTitle, extra?.inputTip
        )
        phoneVerifyDialogFragment?.show(supportFragmentManager, "phoneVerificationDialog")
        SLSLog.log("rpaDialog", mapOf("platform" to platform))
    }

    /**
     * The ISV dialog receives no extra, only the task id, platform and serialized tracking params.
     */
    private fun handleShowISVVerifyDialog(platform: String) {
        val params = LiteJSONHelper.jsonStrFromMap(utParams) ?: ""
        isvVerifyDialogFragment = ISVVerificationDialogFragment.newInstance(desktopTaskId, platform, params)
        isvVerifyDialogFragment?.show(supportFragmentManager, "phoneVerificationDialog")
        SLSLog.log("rpaDialog", mapOf("platform" to platform))
    }

    private fun handleShowAccountLoginDialog(platform: String, extra: DialogExtra? = null) {
        val params = LiteJSONHelper.jsonStrFromMap(utParams) ?: ""
        accountLoginDialogFragment = AccountLoginDialogFragment.newInstance(
            desktopTaskId, platform, params,
            extra?.platformIcon, extra?.dialogTitle, extra?.inputTip
        )
        accountLoginDialogFragment?.show(supportFragmentManager, "accountLoginDialog")
        SLSLog.log("rpaDialog", mapOf("platform" to platform))
    }

    /**
     * From the extra, only the platform icon is passed to this dialog.
     */
    private fun handleShowSmscodeLoginDialog(platform: String, extra: DialogExtra? = null) {
        val params = LiteJSONHelper.jsonStrFromMap(utParams) ?: ""
        smscodeLoginDialogFragment = SmscodeLoginDialogFragment.newInstance(
            desktopTaskId, platform, params, extra?.platformIcon
        )
        smscodeLoginDialogFragment?.show(supportFragmentManager, "smscodeLoginDialog")
        SLSLog.log("rpaDialog", mapOf("platform" to platform))
    }

    /**
     * A null or empty update is ignored. fastjson2 getString returns null for a missing key, so an
     * absent mainEvent or currentUrl clears the matching TextView instead of keeping its old text.
     */
    private fun handleSyncStatus(updateInfo: JSONObject?) {
        if (updateInfo != null && updateInfo.isNotEmpty()) {
            val mainEventValue = updateInfo.getString("mainEvent")
            statusBarTv?.text = mainEventValue
            val urlValue = updateInfo.getString("currentUrl")
            urlTextView?.text = urlValue
            val subTitleValue = updateInfo.getJSONObject("subTitleInfo")
            // The subtitle placeholder is hidden only when subTitleInfo is present; it stays
            // hidden on later updates that omit the subtitle.
            if (subTitleValue != null) {
                subTitlePlaceHolder?.visibility = View.GONE
                val name = subTitleValue.getString("name")
                val icon = subTitleValue.getString("icon")
                // 加载子标题小图标
                Phenix.instance().load(icon).into(subTitleIv)
                // 设置子标题文案
                subTitleTv?.text = name
            }

            // Missing counters default to "0"; with curEvent 3 and totalEvent 10 the text starts
            // with "3/10".
            val total = updateInfo.getString("totalEvent") ?: "0"
            val cur = updateInfo.getString("curEvent") ?: "0"
            bottomProgressTv?.text = "$cur/$total 可随时退出，任务继续"

            // 更新历史事件记录
            val subEventList = updateInfo.getJSONArray("subEvent")?.let {
                // The JSONArray is serialized again and parsed into typed events; a parse failure
                // yields null instead of throwing, so a bad array leaves the placeholder visible
                // and hands null to the adapter.
                try {
                    JSON.parseArray(it.toString(), CloudDesktopPreviewEvent::class.java)
                } catch (_: Exception) {
                    null
                }
            }
            if (subEventList != null) {
                // 有数据时隐藏占位图
                bottomBarPlaceHolder?.visibility = View.GONE
            }
            // The scrollbar appears only with more than four events: five enables it, while four,
            // or a null list counted as zero, disables it.
            bottomBarListRv?.isVerticalScrollBarEnabled = (subEventList?.size ?: 0) > 4
            bottomBarListAdapter?.updateData(subEventList)
        }
    }

    /**
     * Choosing end asks the view model to end the task and closes the page at once; choosing
     * continue only closes the dialog, and the page stays open.
     */
    private fun showLeaveDialog() {
        val params = LiteJSONHelper.jsonStrFromMap(utParams) ?: ""
        val dialogFragment = RPALeaveConfigDialogFragment.newInstance(params)
        dialogFragment.setOnLeaveActionListener(object : RPALeaveConfigDialogFragment.OnLeaveActionListener {
            override fun onEndTask() {
                // 结束任务
                cloudDesktopPreviewViewModel?.endRpaTask(desktopTaskId)
                finish()
            }

            override fun onContinueTask() {
                // 继续任务
            }
        })
        dialogFragment.show(supportFragmentManager, "leaveDialog")
    }

    /**
     * A null QR code URL is passed to the dialog as an empty string; the title, content and action
     * texts come from the optional extra.
     */
    private fun handleShowQRCodeDialog(qrCodeUrl: String?, platform: String, extra: DialogExtra? = null) {
        val params = LiteJSONHelper.jsonStrFromMap(utParams) ?: ""
        this.qrCodeDialogFragment = RPAQRCodeDialogFragment.newInstance(
            qrCodeUrl ?: "", platform, params,
            extra?.titleText, extra?.contentText, extra?.actionText
        )
        this.qrCodeDialogFragment?.show(this.supportFragmentManager, "qrCodeDialog")
        SLSLog.log("rpaDialog", mapOf("platform" to platform))
    }

    /**
     * The flag is set before any work, so a second call returns at once even with different
     * desktop info; both callers run from LiveData observers on the main thread.
     */
    private fun handlePreview(desktopInfo: CloudDesktopConnectInfo?) {
        if (hasPreviewed.value) {
            return
        }
        hasPreviewed.value = true
        coverImage?.visibility = View.GONE
        streamView?.visibility = View.VISIBLE
        // 启动计时器
        LogUtil.debugPrintln("dbg", "handlePreview, connectTime: ${desktopInfo?.connectTime}")
        // connectTime is expected to be epoch milliseconds as text; when it is null, or not
        // numeric such as "abc", the timer starts from the current time instead.
        initialTime = desktopInfo?.connectTime
            ?: System.currentTimeMillis().toString()
        var initialTimeLong: Long
        try {
            initialTimeLong = initialTime.toLong()
        } catch (exception: Exception) {
            initialTimeLong = System.currentTimeMillis()
        }
        LogUtil.debugPrintln("dbg", "handlePreview, initialTimeLong: $initialTimeLong")
        cloudDesktopPreviewViewModel?.startTimer(initialTimeLong)
        configStreamView(desktopInfo)
    }
    /**
     * Order matters: the engine is fetched for this desktop id, the view's scaling, listener and
     * input modes are set, and only then is start called with the id and ticket bundle, followed
     * by switching the delegate to smart mode.
     */
    private fun configStreamView(desktopInfo: CloudDesktopConnectInfo?) {
        desktopId = desktopInfo?.desktopId
        ticketId = desktopInfo?.connectionTicket
        LogUtil.debugPrintln("dbg", "configStreamView, desktopId: $desktopId, ticketId: $ticketId")
        engine = AspEngineHelper.getInstance().getAspEngine(this, desktopId)
        LogUtil.debugPrintln("dbg", "configStreamView, engine: $engine")

        // The stream fills the view, and its resolution is not matched to the surface size.
        streamView?.scaleStreamVideo(StreamView.ScaleType.FILL_STREAM_VIEW)

        streamView?.aspEngineDelegate?.setAlignStreamResolutionWithSurfaceSize(false)

        streamView?.aspEngineDelegate?.registerASPEngineListener(aspListener)
        // Desktop mode and desktop gestures are off, which together with the touch blocker keeps
        // the stream view-only.
        streamView?.enableDesktopMode(false)
        streamView?.enableDesktopGesture(false)
        val desktopArguments = Bundle()
        desktopArguments.putString("id", desktopId)
        desktopArguments.putString("ticket", ticketId)
        // The bundle keys "id", "ticket" and "takePermissionReq" are read by the stream view's
        // start call; null id or ticket values are stored as null.
        desktopArguments.putBoolean("takePermissionReq", false)

        streamView?.start(desktopArguments)
        streamView?.aspEngineDelegate?.setToSmartMode()
    }

    /**
     * A status of "FAIL" or "COMPLETE" ends the page: a toast is shown and the activity finishes
     * three seconds later, and nothing else is processed. With no params the call stops silently;
     * otherwise it updates the channel, tracking, status views, dialogs and possibly the stream,
     * in that order.
     */
    private fun handleInitial(data: CloudDesktopTokenData) {
        if (data.status == "FAIL" || data.status == "COMPLETE") {
            // 任务结束
            CloudDesktopBackToast.showToast("任务已结束，即将自动退出")
            Handler_.getInstance().postDelayed(finishRunnable, 3000)
            return
        }
        val params = data.params ?: return
        val channelValue = params.getString("channel")
        // The channel must be set before utExpo, which copies RPAUtHelper's channel type into
        // utParams.
        RPAUtHelper.updateChannelType(channelValue)

        // UT埋点
        utExpo()

        // The params object carries the same keys handleSyncStatus reads, so the first load fills
        // the status views just like later sync updates.
        handleSyncStatus(params)

        val status = params.getString("actionType") ?: ""
        if (status == "DO_LOGIN") {
            // 账密登录或是二维码登录
            val loginPlatform = params.getString("loginPlatform") ?: ""
            // "isv", "taobaoSmscode" and "douyinSmscode" share the ISV dialog. Any platform not
            // listed in these branches, including an empty one, falls through to the phone dialog.
            // Each dialog opens here only while its field is null or its fragment is no longer
            // added, so a dismissed dialog can be shown again.
            if (loginPlatform == "isv" || loginPlatform == "taobaoSmscode" || loginPlatform == "douyinSmscode") {
                // ISV登录方式
                if (isvVerifyDialogFragment?.isAdded != true) {
                    handleShowISVVerifyDialog(loginPlatform)
                }
            } else if (loginPlatform == "xhs" || loginPlatform == "taobaoFace" || loginPlatform == "douyinFace") {
                // 二维码登录
                val qrCodeUrl = params.getString("qrCodeUrl") ?: ""
                val extra = parseExtra(params)
                if (qrCodeDialogFragment?.isAdded != true) {
                    handleShowQRCodeDialog(qrCodeUrl, loginPlatform, extra)
                }
            } else if (loginPlatform == "pdd") {
                // 拼多多账密登录
                if (accountLoginDialogFragment?.isAdded != true) {
                    handleShowAccountLoginDialog(loginPlatform, parseExtra(params))
                }
            } else if (loginPlatform == "pddSmscode") {
                // 拼多多验证码登录
                if (smscodeLoginDialogFragment?.isAdded != true) {
                    handleShowSmscodeLoginDialog(loginPlatform, parseExtra(params))
                }
            } else {
                // 非ISV登录方式，弹窗输入手机号
                if (phoneVerifyDialogFragment?.isAdded != true) {
                    handleShowPhoneVerifyDialog(loginPlatform, parseExtra(params))
                }
            }
        } else {
            // Any actionType other than "DO_LOGIN", including a missing one, closes every tracked
            // login dialog.
            dismissAllDialog()
        }

        // 桌面信息齐全时开始串流预览
        val desktopId = params.getString("desktopId") ?: ""
        val ticket = params.getString("ticket") ?: ""
        val connectTime = data.desktopCreateTime ?: ""
        if (!TextUtils.isEmpty(desktopId) && !TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(connectTime)) {
            handlePreview(CloudDesktopConnectInfo(desktopId, ticket, connectTime))
        }
    }

    /**
     * UT埋点
     */
    private fun utExpo() {
        // Runs on every handleInitial call that gets past the terminal-status and null-params
        // checks, so an exposure is recorded for each such refresh.
        utParams.put("channel_type", RPAUtHelper.getChannelType())
        DataTrackUtil.expo("/1688ai.rpabindshop.end.button", utParams)
    }

    /**
     * 解析额外参数（二维码弹窗、手机号弹窗、输入框提示、任务平台icon）
     */
    private fun parseExtra(params: JSONObject): DialogExtra? {
        // A missing "extra" object yields null, and each field inside it may be null on its own;
        // each dialog handler passes on only the fields its dialog takes.
        val extra = params.getJSONObject("extra") ?: return null
        return DialogExtra(
            platformIcon = extra.getString("platformIcon"),
            dialogTitle = extra.getString("dialogTitle"),
            inputTip = extra.getString("inputTip"),
            titleText = extra.getString("titleText"),
            contentText = extra.getString("contentText"),
            actionText = extra.getString("actionText")
        )
    }

    override fun onResume() {
        super.onResume()
        // Desktop info is fetched on every resume, so returning to the page refreshes it; the
        // result arrives through the desktopInitialData or desktopInfoError observer.
        cloudDesktopPreviewViewModel?.fetchDesktopInfo()
        //上报进入任务页
        cloudDesktopPreviewViewModel?.postUploadInfo(
            "TASK_ENTER", mutableMapOf(
                "taskId" to desktopTaskId,
                "subEvent" to "onAppear",
            )
        )
        //UT页面曝光
        DataTrackUtil.expo("/1688ai.rpabindshop.0.0", utParams)
    }

    /**
     * Reports leaving the page; backgrounding the app is reported separately by the foreground
     * listener.
     */
    override fun onPause() {
        super.onPause()
        cloudDesktopPreviewViewModel?.postUploadInfo(
            "TASK_LEAVE", mutableMapOf(
                "taskId" to desktopTaskId,
                "subEvent" to "onDisappear",
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending delayed finish from the error or task-ended path, then detaches the
        // app and engine listeners before the stream view is disposed and dropped, and finally
        // clears RPAUtHelper's shared tracking state.
        Handler_.getInstance().removeCallbacks(finishRunnable)
        ApmHelper.getInstance().unregisterAppForegroundChangedCallback(appForegroundChangeListener)
        hideKeyboard()
        streamView?.aspEngineDelegate?.unregisterASPEngineListener(aspListener)
        streamView?.dispose()
        streamView = null
        RPAUtHelper.clearAll()
    }
}
