/*
 * Runs a non-cancelable SMS verification-code login dialog. It opens the soft keyboard, locks the
 * "get code" button behind a 60-second countdown, and enables confirm only once at least four
 * characters are typed. Both requests go to the activity-scoped CloudDesktopPreviewViewModel as
 * UPLOAD_LOGIN_INFO actions, with the task ID and platform read from the fragment arguments. A
 * global-layout listener shifts the window while the keyboard is visible. Callers must use
 * resetBtnConfirm to unlock the dialog after a login attempt, because a confirm disables the input
 * and shows a spinner.
 */
package com.alibaba.lite.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.alibaba.lite.R
import com.alibaba.lite.common.OnDebouncedClickListener
import com.alibaba.lite.common.RPAUtHelper
import com.alibaba.lite.next.viewmodel.CloudDesktopPreviewViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.windvane.util.LiteJSONHelper
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.ToastUtil

/**
 * Build instances through newInstance so that onViewCreated finds its arguments; without them,
 * taskId and loginPlatform fall back to empty strings.
 */
class SmscodeLoginDialogFragment : DialogFragment() {

    private var verificationCodeView: EditText? = null
    private var verificationCode = ""
    private var getVerifyCodeView: TextView? = null
    /**
     * Holds the latest result of the text watcher; the confirm click trusts this flag rather than
     * checking the text again.
     */
    private var verifyValid = false

    private var btnConfirmContainer: LinearLayout? = null
    private var btnConfirm: TextView? = null
    private var loadingImageView: AlibabaImageView? = null

    private val imageService: ImageService =
        ServiceManager.get(ImageService::class.java) as ImageService

    // 虚拟键盘弹出后会占用一部分屏幕高度，因此如果屏幕高度减小，认为虚拟键盘已弹出
    private val screenHeight: Int by lazy { DisplayUtil.getScreenHeight() }

    private var rootView: View? = null
    private var rootCardView: CardView? = null
    /**
     * Runs on every layout pass of the decor view. If the visible frame's bottom is above the
     * cached screen height, the keyboard is taken to be open and the window gets a 40 dp vertical
     * offset; otherwise the offset is set back to 0.
     */
    private val keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
        dialog?.window?.decorView?.let { dView ->
            val rect = Rect()
            dView.getWindowVisibleDisplayFrame(rect)

            if (rect.bottom >= screenHeight) {
                updateDialogYPosition(0)
            } else {
                updateDialogYPosition(DisplayUtil.dipToPixel(40f))
            }
        }
    }

    /**
     * True from startCountDown until onFinish; while it is set, clicks on the get-code button are
     * ignored.
     */
    private var isCountingDown = false

    private var taskId: String = ""
    private var loginPlatform: String = ""
    private var utParams: MutableMap<String, String> = mutableMapOf()

    private var viewModel: CloudDesktopPreviewViewModel? = null

    // 倒计时计时器
    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * 创建一个新的SmscodeLoginDialogFragment实例
         * @param taskId 当前操作的任务ID
         * @return SmscodeLoginDialogFragment实例
         */
        fun newInstance(
            taskId: String,
            platform: String,
            utParamsString: String,
            platformIcon: String? = null
        ): SmscodeLoginDialogFragment {
            // These keys must match the ones read in onViewCreated; a missing or misspelled key
            // silently becomes an empty string there.
            return SmscodeLoginDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("taskId", taskId)
                    putString("loginPlatform", platform)
                    putString("utParamsString", utParamsString)
                    putString("platformIcon", platformIcon)
                }
            }
        }

        private const val COUNTDOWN_TIME_SECONDS = 60
        private const val ONE_SECOND_IN_MILLIS = 1000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 禁止dialog的点击消失效果
        setCancelable(false)
        val view = inflater.inflate(R.layout.layout_smscode_login_dialog, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view.findViewById(R.id.root_view)
        rootCardView = view.findViewById<CardView>(R.id.root_card_view)
        verificationCodeView = view.findViewById<EditText>(R.id.et_verification_code)
        getVerifyCodeView = view.findViewById<TextView>(R.id.btn_get_code)

        btnConfirmContainer = view.findViewById(R.id.btn_confirm_container)
        loadingImageView = view.findViewById(R.id.iv_confirm_loading)
        imageService.bindImage(
            loadingImageView,
            "https://gw.alicdn.com/imgextra/i4/O1CN01KTNll11fwZVPfxKpP_!!6000000004071-1-tps-120-120.gif"
        )
        btnConfirm = view.findViewById<TextView>(R.id.btn_confirm)

        // 从参数中获取taskId
        taskId = arguments?.getString("taskId") ?: ""
        loginPlatform = arguments?.getString("loginPlatform") ?: ""
        var utParamsString = arguments?.getString("utParamsString") ?: ""
        // Parses the tracking parameters from JSON into a mutable map, so later steps can add
        // "event" and "login_type" before each tracking call. If parsing yields null, an empty map
        // is used.
        utParams =
            LiteJSONHelper.stringMapFromJsonStr(utParamsString)?.toMutableMap() ?: mutableMapOf()
        // 初始化ViewModel
        viewModel =
            ViewModelProviders.of(requireActivity()).get(CloudDesktopPreviewViewModel::class.java)
        // View已经创建，可以进行View操作
        setupClickListener()

        openKeyboard()

        updateBtnStatus()

        // 设置触摸其他区域隐藏键盘的监听器
        setupHideKeyboardOnTouchOutside()

        // 初始化时立即开始倒计时
        startCountDown()

        utParams["event"] = "verificationCodeDialog"
        DataTrackUtil.expo("/1688ai.rpabindshop.inputbox.0", utParams)
    }

    private fun updateBtnStatus() {
        verificationCodeView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Four or more characters count as valid. For example, "123" gives false and a
                // disabled button, while "1234" gives true.
                verifyValid = !s.isNullOrEmpty() && s.length >= 4
                if (verifyValid) {
                    enableBtnConfirm(true)
                } else {
                    enableBtnConfirm(false)
                }
            }
        })
    }

    /**
     * Only changes the y offset of the window attributes. Gravity is set to CENTER in onStart, so
     * the offset applies relative to that position.
     */
    private fun updateDialogYPosition(y: Int) {
        dialog?.window?.let {
            val layoutParams = it.attributes
            layoutParams.y = y
            it.attributes = layoutParams
        }
    }

    private fun openKeyboard() {
        verificationCodeView?.requestFocus()
        // 延迟显示键盘，等待对话框布局完成
        verificationCodeView?.postDelayed({
            val ctx = activity
            if (isAdded && ctx != null) {
                val imm =
                    ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(verificationCodeView, InputMethodManager.SHOW_FORCED)
            }
        }, 100)
    }

    private fun setupClickListener() {
        rootView?.setOnClickListener {
            hideKeyboard()
        }

        // 设置"获取验证码"按钮点击事件
        getVerifyCodeView?.setOnClickListener {
            // 如果正在倒计时，则不执行任何操作
            if (isCountingDown) {
                return@setOnClickListener
            }

            // Asks for a new code first and then restarts the 60-second lock, so a second request
            // cannot be sent until the countdown ends.
            sendUploadInfo(
                "UPLOAD_LOGIN_INFO", mutableMapOf(
                    "taskId" to taskId,
                    "loginPlatform" to loginPlatform,
                    "loginMethod" to "smsCode",
                    "loginAction" to "getSmscode",
                )
            )
            startCountDown()
        }

        // 设置确认按钮点击事件
        btnConfirmContainer?.setOnClickListener(object : OnDebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // Stores the current text in the field at submit time; the code is sent as
                // "smsCode" together with the same task and platform keys that the get-code
                // request uses.
                verificationCode = verificationCodeView?.text?.toString() ?: ""

                if (verifyValid) {
                    sendUploadInfo(
                        "UPLOAD_LOGIN_INFO", mutableMapOf(
                            "smsCode" to verificationCode,
                            "taskId" to taskId,
                            "loginPlatform" to loginPlatform,
                            "loginMethod" to "smsCode",
                            "loginAction" to "clickLogin",
                        )
                    )
                    loadingImageView?.visibility = View.VISIBLE
                    enableRootView(false)
                    utParams["login_type"] = "sms"
                    RPAUtHelper.updateLoginType("sms")
                    DataTrackUtil.click("/1688ai.rpabindshop.inputbox.0", utParams)
                } else {
                    ToastUtil.showToast("您输入的验证码错误")
                }
            }
        })
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        isCountingDown = true

        // 设置按钮文本为倒计时样式
        getVerifyCodeView?.setTextColor(Color.parseColor("#999999"))

        // 取消可能存在的旧计时器
        countDownTimer?.cancel()

        // 创建新的计时器
        countDownTimer = object : CountDownTimer(
            COUNTDOWN_TIME_SECONDS * ONE_SECOND_IN_MILLIS.toLong(),
            ONE_SECOND_IN_MILLIS.toLong()
        ) {
            override fun onTick(millisUntilFinished: Long) {
                // 更新按钮文本为剩余秒数
                val secondsLeft = millisUntilFinished / ONE_SECOND_IN_MILLIS
                getVerifyCodeView?.text = "${secondsLeft}s"
            }

            override fun onFinish() {
                // 倒计时结束，恢复按钮状态
                isCountingDown = false
                getVerifyCodeView?.text = "重新获取"
                getVerifyCodeView?.setTextColor(Color.parseColor("#F56600"))
            }
        }

        // 启动计时器
        countDownTimer?.start()
    }

    override fun onStart() {
        super.onStart()

        // 设置对话框样式，但不使用全屏
        dialog?.window?.let {
            // 设置对话框位置为屏幕中央
            it.setGravity(Gravity.CENTER)
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // With FLAG_NOT_TOUCH_MODAL, touches outside the dialog window reach the windows
            // behind it. Clearing FLAG_DIM_BEHIND keeps the content behind undimmed.
            it.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            // 设置对话框大小，宽度占满，高度为自适应内容
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }

        // 设置不允许外部点击取消
        dialog?.setCanceledOnTouchOutside(false)

        // Added here and removed in onDestroyView, so the keyboard offset logic only runs while
        // the view exists.
        dialog?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)
    }

    // 设置触摸其他区域隐藏键盘
    private fun setupHideKeyboardOnTouchOutside() {
        // Attached to the decor view, which is available in onViewCreated because DialogFragment
        // creates the dialog before the view.
        dialog?.window?.decorView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // 获取RootView的位置
                val rootViewRect = Rect()
                // Compares screen coordinates: getGlobalVisibleRect and rawX/rawY both measure
                // from the screen origin, so a tap outside the card's visible area hides the
                // keyboard.
                rootCardView?.getGlobalVisibleRect(rootViewRect)

                // 判断触摸点是否在RootView区域内
                if (!rootViewRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    // 如果触摸点不在RootView内，隐藏键盘
                    hideKeyboard()
                }
            }
            false // 返回false让事件继续传递到其他View
        }
    }

    fun hideKeyboard() {
        val imm =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // If the fragment has no view, the token is null. The keyboard is hidden only when the
        // token matches the window that owns the input.
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private fun enableBtnConfirm(enable: Boolean) {
        // The 0.3 alpha only marks the disabled state visually; isEnabled is what blocks clicks.
        // Every call also hides the spinner and resets the label, so any text change after a
        // submit clears the loading state.
        btnConfirmContainer?.alpha = if (enable) 1f else 0.3f
        btnConfirmContainer?.isEnabled = enable
        loadingImageView?.visibility = View.GONE
        btnConfirm?.text = "确定"
    }

    private fun enableRootView(enable: Boolean) {
        rootCardView?.isEnabled = enable
        verificationCodeView?.isEnabled = enable
    }

    /**
     * Leaves confirm disabled even if the field still holds a valid code; it becomes enabled again
     * on the next text change.
     */
    fun resetBtnConfirm() {
        enableBtnConfirm(false)
        enableRootView(true)
    }

    override fun onDestroyView() {
        // Hides the keyboard while the view still has a window token. It also cancels the timer so
        // that onTick and onFinish do not update views after they are gone.
        hideKeyboard()
        dialog?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
        // 取消倒计时计时器
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    // 发送上传信息
    private fun sendUploadInfo(action: String, params: Map<String, String>) {
        // Does nothing if the view model has not been obtained yet, which only happens before
        // onViewCreated.
        viewModel?.postUploadInfo(action, params)
    }
}
