/*
 * Shows a dialog that cannot be cancelled, where the user types an SMS verification code; the
 * confirm button turns on only once the field holds at least four characters. onViewCreated reads
 * the task id, platform and tracking JSON from the arguments built by newInstance, binds the
 * views, then wires the click, text and touch handlers and asks for the keyboard. Confirming posts
 * the code through the activity-scoped CloudDesktopPreviewViewModel and locks the input in a
 * loading state until resetBtnConfirm is called. onStart sets up the window and attaches
 * keyboardListener, which shifts the dialog while the keyboard is up; onDestroyView detaches it.
 */
package com.alibaba.lite.dialog

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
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
 * 短信验证码弹窗
 */
class ISVVerificationDialogFragment : DialogFragment() {

    private var rootView: View? = null
    private var rootCardView: CardView? = null
    private var verificationCodeView: EditText? = null
    private var btnConfirmContainer: LinearLayout? = null
    private var loadingImageView: AlibabaImageView? = null
    private var btnConfirm: TextView? = null
    /**
     * Set only by the text watcher in updateBtnStatus; the confirm click reads this flag instead
     * of checking the text again.
     */
    private var verifyValid: Boolean = false
    /**
     * Taken from the activity's ViewModel store, so the activity and any other fragment on it
     * share this instance.
     */
    private var viewModel: CloudDesktopPreviewViewModel? = null

    // 验证码
    private var verificationCode = ""

    // 登录taskId
    private var taskId = ""

    // 登录平台
    private var loginPlatform = ""

    // 埋点参数
    private var utParams = mutableMapOf<String, String>()
    /**
     * Resolved once at construction through ServiceManager and used only to bind the loading
     * image.
     */
    private val imageService: ImageService = ServiceManager.get(ImageService::class.java)

    // 惰性初始化屏幕高度
    private val screenHeight by lazy { DisplayUtil.getScreenHeight() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isCancelable = false // 按返回键或点击外部不会关闭弹窗
        return inflater.inflate(R.layout.layout_isv_verify_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view.findViewById(R.id.root_layout_container)
        rootCardView = view.findViewById(R.id.root_card_view)
        verificationCodeView = view.findViewById(R.id.et_verification_code)
        btnConfirmContainer = view.findViewById(R.id.btn_confirm_container)
        loadingImageView = view.findViewById(R.id.iv_confirm_loading)
        imageService.bindImage(loadingImageView, "https://images.example/imgextra/loading-120-120.gif")
        btnConfirm = view.findViewById(R.id.tv_confirm)
        // Missing arguments fall back to an empty task id and the platform "1688"; both are sent
        // unchanged when the user confirms.
        taskId = arguments?.getString("taskId") ?: ""
        loginPlatform = arguments?.getString("loginPlatform") ?: "1688"
        // When the helper returns null, utParams becomes an empty mutable map, so the later puts
        // still work.
        val utParamsString = LiteJSONHelper.stringMapFromJsonStr(arguments?.getString("utParamsString") ?: "")
        this.utParams = utParamsString?.toMutableMap() ?: mutableMapOf()
        viewModel = ViewModelProviders.of(requireActivity()).get(CloudDesktopPreviewViewModel::class.java)
        // The text watcher is added last, so the button keeps the state set in the layout until
        // the first edit.
        setupClickListener()
        openKeyboard()
        updateBtnStatus()
        // 设置点击外部区域隐藏键盘
        setupHideKeyboardOnTouchOutside()
        // The event key stays in utParams, so the later click event carries it too.
        utParams["event"] = "verificationCodeDialog"
        DataTrackUtil.expo( "/1688ai.rpabindshop.inputbox.0", utParams)
    }

    private fun updateBtnStatus() {
        verificationCodeView?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Do nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Do nothing
                }

                // Example: "123" leaves verifyValid false and the button disabled at alpha 0.3; a
                // fourth character sets it true and enables the button. Empty or null text is
                // always invalid.
                override fun afterTextChanged(s: Editable?) {
                    if (s != null && s.isNotEmpty()) {
                        verifyValid = s.length >= 4
                    } else {
                        verifyValid = false
                    }
                    if (verifyValid) {
                        enableBtnConfirm(true)
                    } else {
                        enableBtnConfirm(false)
                    }
                }
            })
    }

    // 动态更新 Dialog 的 Y 轴位置
    private fun updateDialogYPosition(yPosition: Int) {
        // Does nothing while the dialog or its window is absent; the attributes are assigned back
        // so the window applies the new y offset.
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.y = yPosition // 设置 Y 轴位置
            window.attributes = layoutParams
        }
    }

    /**
     * 打开键盘
     */
    private fun openKeyboard() {
        // 获取焦点
        verificationCodeView?.requestFocus()
        // 延迟打开键盘，确保输入框已准备好
        verificationCodeView?.postDelayed({
            // Skips the call if the fragment was dismissed or detached during the 100 ms delay.
            if (isAdded && activity != null) {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(verificationCodeView, InputMethodManager.SHOW_FORCED)
            }
        }, 100)
    }

    /**
     * 设置点击事件
     */
    private fun setupClickListener() {
        rootView?.setOnClickListener {
            // 点击空白处隐藏键盘
            hideKeyboard()
        }

        btnConfirmContainer?.setOnClickListener(object : OnDebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                verificationCode = verificationCodeView?.text?.toString() ?: ""
                // When verifyValid is true, the code and login fields go to the ViewModel as an
                // UPLOAD_LOGIN_INFO action and the dialog enters its loading state.
                if (verifyValid) {
                    // 确认，上传验证码信息
                    sendUploadInfo(
                        "UPLOAD_LOGIN_INFO", mutableMapOf(
                            "smsCode" to verificationCode,
                            "taskId" to taskId,
                            "loginPlatform" to loginPlatform,
                            "loginMethod" to "smsCode",
                            "loginAction" to "clickLogin"
                        )
                    )
                    loadingImageView?.visibility = View.VISIBLE
                    btnConfirm?.text = "登录中"
                    // Disables the card and the input so the code cannot change while the request
                    // runs; only resetBtnConfirm turns them back on.
                    enableRootView(false)
                    utParams["login_type"] = "sms"
                    // Stores "sms" in RPAUtHelper, which RPALeaveConfigDialogFragment reads back
                    // for its own click events.
                    RPAUtHelper.updateLoginType("sms")
                    DataTrackUtil.click( "/1688ai.rpabindshop.inputbox.0", utParams)
                } else {
                    ToastUtil.showToast("您输入的验证码错误")
                }
            }
        })
    }

    /**
     * 设置 Dialog 的核心监听
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // 设置初始位置（居中）
            setGravity(Gravity.CENTER)
            // 键盘弹出时调整内容视图大小
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // Touches outside the dialog window go to the windows behind it. Together with
            // setCanceledOnTouchOutside(false) below, such touches never dismiss the dialog.
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            // 禁止背景变暗
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Makes the window full width and as tall as its content; attributes is assigned back
            // so the window applies the change.
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = layoutParams

        }

        dialog?.setCanceledOnTouchOutside(false) // 禁止点击外部区域关闭对话框
        // 添加全局布局监听
        dialog?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)
    }

    /**
     * 设置点击外部区域隐藏键盘
     */
    private fun setupHideKeyboardOnTouchOutside() {
        // Called from onViewCreated, so the handler is set only if the dialog already exists at
        // that point.
        dialog?.window?.decorView?.let { decorView ->
            decorView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // 获取卡片区域的位置和大小
                    val rect = Rect()
                    rootCardView?.getGlobalVisibleRect(rect)
                    // 判断触点是否在卡片区域内
                    if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        // 触点在卡片区域外，隐藏键盘
                        hideKeyboard()
                    }
                }
                // Returning false leaves the touch unconsumed, so it still reaches the dialog's
                // views as usual.
                false
            }
        }
    }

    /**
     * 添加一个全局布局监听器，用于检测键盘是否显示
     */
    private val keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Because this is a property, the instance added in onStart is the same one removed in
        // onDestroyView. Example: with a screen height of 2400 px, a frame bottom of 2400 means no
        // keyboard and y = 0. A bottom of 1500 means the keyboard is up, and y becomes 40 dp in
        // pixels.
        dialog?.window?.decorView?.let { decorView ->
            val r = Rect()
            decorView.getWindowVisibleDisplayFrame(r)
            if (r.bottom >= screenHeight) {
                // 键盘隐藏时，设置 Y 轴位置为 0（居中）
                updateDialogYPosition(0)
            } else {
                // 键盘显示时，设置 Y 轴偏移 40dp
                updateDialogYPosition(DisplayUtil.dipToPixel(40f))
            }
        }
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        // Uses the token of the fragment's current view; onDestroyView calls this before super, so
        // the view still exists.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * 设置【确认】按钮
     */
    private fun enableBtnConfirm(enable: Boolean) {
        if (enable) {
            btnConfirmContainer?.alpha = 1f
            btnConfirmContainer?.isEnabled = true
        } else {
            btnConfirmContainer?.alpha = 0.3f
            btnConfirmContainer?.isEnabled = false
        }
        // Every call also hides the loading image and restores the "确定" label, so resetBtnConfirm
        // clears the loading state.
        loadingImageView?.visibility = View.GONE
        btnConfirm?.text = "确定"
    }

    /**
     * 设置根view
     */
    private fun enableRootView(enable: Boolean) {
        rootCardView?.isEnabled = enable
        verificationCodeView?.isEnabled = enable
    }

    /**
     * 重置按钮文案和状态
     */
    fun resetBtnConfirm() {
        // 状态
        enableBtnConfirm(false)
        // Leaves the button disabled even if the field still holds a valid code; only the next
        // text change can enable it again.
        enableRootView(true)
    }

    override fun onDestroyView() {
        // Hides the keyboard and detaches the layout listener before super.onDestroyView, while
        // the view and window are still attached.
        hideKeyboard()
        // 移除全局布局监听
        dialog?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
        super.onDestroyView()
    }

    /**
     * 上传验证码
     */
    private fun sendUploadInfo(action: String, params: Map<String, String>) {
        // Does nothing if the ViewModel was never obtained; otherwise the action and params go to
        // postUploadInfo unchanged.
        viewModel?.postUploadInfo(action, params)
    }

    companion object {
        /**
         * These argument keys must match the ones read in onViewCreated. utParamsString is parsed
         * there as a JSON map of strings.
         */
        fun newInstance(
            taskId: String, platform: String, utParamsString: String
        ): ISVVerificationDialogFragment {
            val fragment = ISVVerificationDialogFragment()
            val args = Bundle().apply {
                putString("taskId", taskId)
                putString("loginPlatform", platform)
                putString("utParamsString", utParamsString)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
