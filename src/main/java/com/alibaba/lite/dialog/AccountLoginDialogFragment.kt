/*
 * Shows a non-cancelable account-and-password login dialog for one task and login platform, and
 * hands the typed credentials to a view model shared with the host activity. The factory puts the
 * task id, platform, tracking JSON and optional icon, title and hint into the arguments, and
 * onViewCreated reads them back and wires the views. Two text watchers share the account and
 * password flags, which decide whether the confirm button is enabled. The confirm click posts the
 * login info, shows a loading state and locks the inputs; the host later calls resetBtnConfirm to
 * unlock them. A layout listener added in onStart and removed in onDestroyView tracks whether the
 * soft keyboard is open.
 */
package com.alibaba.lite.dialog

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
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
 * Nullable view fields are filled in onViewCreated, so each use goes through a safe call.
 */
class AccountLoginDialogFragment : DialogFragment() {
    private var accountNameTv: EditText? = null
    private var accountPasswordTv: EditText? = null

    private var btnConfirmContainer: LinearLayout? = null

    private var btnConfirm: TextView? = null

    private var loadingImageView: AlibabaImageView? = null

    private var accountName: String = ""
    private var accountPassword: String = ""

    /**
     * Set only by the text watchers in updateBtnStatus. The confirm button is enabled only while
     * both flags are true.
     */
    private var accountValid: Boolean = false
    private var passwordValid: Boolean = false

    private var viewModel: CloudDesktopPreviewViewModel? = null

    private var taskId: String = ""
    private var loginPlatform: String = ""
    private var platformIcon: String = ""
    private var dialogTitle: String = ""
    private var inputTip: String = ""

    private var rootCardView: CardView? = null
    private var platformIconView: AlibabaImageView? = null
    private var titleView: TextView? = null

    private val imageService: ImageService = ServiceManager.get(ImageService::class.java)

    private var isPasswordVisible = false

    private var rootView: View? = null

    /**
     * Starts as the tracking map parsed from the argument JSON. Entries added later ("event",
     * "login_type") stay in it for every later tracking call.
     */
    private var utParams: MutableMap<String, String> = mutableMapOf()

    /**
     * Written by keyboardListener. It only becomes accurate after onStart has registered that
     * listener.
     */
    private var isKeyboardVisible: Boolean = false

    private val screenHeight by lazy { DisplayUtil.getScreenHeight() }

    companion object {
        /**
         * The optional values may be stored as null. onViewCreated turns null into an empty string
         * and then keeps the layout's own icon, title and hint.
         */
        fun newInstance(
            taskId: String,
            platform: String,
            utParamsString: String,
            platformIcon: String? = null,
            dialogTitle: String? = null,
            inputTip: String? = null
        ): AccountLoginDialogFragment {
            val fragment = AccountLoginDialogFragment()
            val args = Bundle().apply {
                putString("taskId", taskId)
                putString("loginPlatform", platform)
                putString("utParamsString", utParamsString)
                putString("platformIcon", platformIcon)
                putString("dialogTitle", dialogTitle)
                putString("inputTip", inputTip)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog is also set not to cancel on outside touches in onStart, so it closes only
        // when code dismisses it.
        isCancelable = false

        return inflater.inflate(R.layout.layout_account_login_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view.findViewById(R.id.layout_login_root_view)
        rootCardView = view.findViewById(R.id.root_card_view)
        platformIconView = view.findViewById(R.id.iv_platform_icon)
        titleView = view.findViewById(R.id.tv_title)
        accountNameTv = view.findViewById(R.id.et_account)
        accountPasswordTv = view.findViewById(R.id.et_password)
        btnConfirmContainer = view.findViewById(R.id.btn_confirm_container)
        loadingImageView = view.findViewById(R.id.iv_confirm_loading)
        // Binds the animated loading image up front; it stays hidden until a login is submitted.
        imageService.bindImage(
            loadingImageView,
            "https://gw.alicdn.com/imgextra/i4/O1CN01KTNll11fwZVPfxKpP_!!6000000004071-1-tps-120-120.gif"
        )
        btnConfirm = view.findViewById(R.id.btn_confirm)

        // args
        taskId = arguments?.getString("taskId") ?: ""
        loginPlatform = arguments?.getString("loginPlatform") ?: ""

        // dialog icon
        platformIcon = arguments?.getString("platformIcon") ?: ""
        if (platformIcon.isNotEmpty()) imageService.bindImage(platformIconView, platformIcon)

        // dialog title
        dialogTitle = arguments?.getString("dialogTitle") ?: ""
        if (dialogTitle.isNotEmpty()) titleView?.text = dialogTitle

        // account tips
        inputTip = arguments?.getString("inputTip") ?: ""
        if (inputTip.isNotEmpty()) accountNameTv?.hint = inputTip

        val utParamsString = arguments?.getString("utParamsString") ?: ""
        // If the JSON is empty or cannot be parsed into a map, tracking falls back to an empty
        // mutable map.
        utParams =
            LiteJSONHelper.stringMapFromJsonStr(utParamsString)?.toMutableMap() ?: mutableMapOf()

        // Scoped to the activity, so the host sees the same instance and receives whatever
        // sendUploadInfo posts.
        viewModel = ViewModelProviders.of(requireActivity())[CloudDesktopPreviewViewModel::class.java]

        setupClickListener()
        keyboardFocusOnAccount()
        updateBtnStatus()
        // The dialog already exists here, because DialogFragment creates it before inflating the
        // view, so its decor view can take the touch listener.
        setupHideKeyboardOnTouchOutside()
        utParams["event"] = "inputDialog"
        DataTrackUtil.expo("/1688ai.rpabindshop.inputbox.0", utParams)
    }

    /**
     * Each watcher updates its own flag and then re-evaluates both. For example, typing an account
     * while the password is empty gives true and false, and the button stays disabled. Before the
     * first edit, the button looks the way the layout defines it.
     */
    private fun updateBtnStatus() {
        accountNameTv?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                accountValid = !s.isNullOrEmpty()
                if (accountValid && passwordValid) {
                    enableBtnConfirm(true)
                } else {
                    enableBtnConfirm(false)
                }
            }
        })

        accountPasswordTv?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                passwordValid = !s.isNullOrEmpty()
                if (accountValid && passwordValid) {
                    enableBtnConfirm(true)
                } else {
                    enableBtnConfirm(false)
                }
            }
        })
    }

    /**
     * Besides enabling or disabling the button, this hides the loading image and restores the idle
     * label. Any later text edit therefore also clears a loading display.
     */
    private fun enableBtnConfirm(enable: Boolean) {
        btnConfirmContainer?.run {
            alpha = if (enable) 1.0f else 0.3f
            isEnabled = enable
        }

        loadingImageView?.visibility = View.GONE
        btnConfirm?.text = "登录"
    }

    private fun enableRootView(enable: Boolean) {
        rootCardView?.isEnabled = enable
        accountNameTv?.isEnabled = enable
        accountPasswordTv?.isEnabled = enable
    }

    /**
     * Called by the host after a login attempt. It unlocks the inputs but leaves the button
     * disabled until the next text change runs the watchers again, even if both fields still hold
     * text.
     */
    fun resetBtnConfirm() {
        enableBtnConfirm(false)
        enableRootView(true)
    }

    /**
     * Focus is requested right away, but the keyboard is shown 100 ms later, once the window can
     * accept input. The isAdded check skips it if the dialog has been dismissed in the meantime.
     */
    private fun keyboardFocusOnAccount() {
        accountNameTv?.requestFocus()
        if (isKeyboardVisible) return
        accountNameTv?.postDelayed({
            activity?.let { activity ->
                if (isAdded) {
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.showSoftInput(accountNameTv, InputMethodManager.SHOW_FORCED)
                }
            }
        }, 100)
    }

    private fun setupClickListener() {
        rootView?.setOnClickListener {
            hideKeyboard()
        }
        // The debounced listener ignores rapid repeat taps. The validity flags are checked again
        // because the click arrives even if the container's look and its enabled state have
        // drifted apart.
        btnConfirmContainer?.setOnClickListener(object : OnDebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                accountName = accountNameTv?.text?.toString() ?: ""
                accountPassword = accountPasswordTv?.text?.toString() ?: ""
                if (accountValid && passwordValid) {
                    sendUploadInfo(
                        "UPLOAD_LOGIN_INFO",
                        mutableMapOf(
                            "account" to accountName,
                            "password" to accountPassword,
                            "taskId" to taskId,
                            "loginPlatform" to loginPlatform,
                            "loginMethod" to "password",
                            "loginAction" to "clickLogin"
                        )
                    )
                    loadingImageView?.visibility = View.VISIBLE
                    btnConfirm?.text = "登录中"
                    // Disabling the card and both fields prevents edits while the request is
                    // pending, until resetBtnConfirm is called.
                    enableRootView(false)
                    utParams["login_type"] = "accountPassword"
                    RPAUtHelper.updateLoginType("accountPassword")
                    DataTrackUtil.click("/1688ai.rpabindshop.inputbox.0", utParams)
                } else {
                    ToastUtil.showToast("您输入的账号或密码错误")
                }
            }
        })
        // Hit-tests the end drawable, the eye icon, by hand, because EditText gives no click
        // callback for compound drawables. Index 2 of compoundDrawables is the right one.
        accountPasswordTv?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // 获取右侧图标的位置
                val drawableRight = accountPasswordTv?.compoundDrawables?.get(2)
                if (drawableRight != null && !TextUtils.isEmpty(accountPasswordTv?.text)) {
                    val location = IntArray(2)
                    accountPasswordTv?.getLocationOnScreen(location)
                    // Example: an on-screen x of 40, width 600 and right padding 24 give an icon
                    // end at 616; with a 48 px icon, taps whose rawX is from 568 to 616 toggle
                    // visibility.
                    val drawableRightEnd =
                        location[0] + (accountPasswordTv?.width
                            ?: 0) - (accountPasswordTv?.paddingRight ?: 0)
                    val drawableRightStart = drawableRightEnd - drawableRight.intrinsicWidth

                    if (event.rawX >= drawableRightStart && event.rawX <= drawableRightEnd) {
                        isPasswordVisible = !isPasswordVisible

                        // Swapping the transformation method shows or masks the text, and the
                        // drawable is swapped to match the new state.
                        if (isPasswordVisible) {
                            accountPasswordTv?.transformationMethod =
                                HideReturnsTransformationMethod.getInstance()
                            accountPasswordTv?.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.edit_password_open,
                                0
                            )
                        } else {
                            accountPasswordTv?.transformationMethod =
                                PasswordTransformationMethod.getInstance()
                            accountPasswordTv?.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.edit_password_closed,
                                0
                            )
                        }
                        accountPasswordTv?.requestFocus()
                        activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
                            .let { it as? InputMethodManager }
                            ?.showSoftInput(
                                accountPasswordTv,
                                InputMethodManager.SHOW_FORCED
                            )
                        // Consuming the ACTION_UP keeps the EditText from handling this tap as an
                        // ordinary click or cursor placement.
                        return@setOnTouchListener true
                    }
                }
            }
            // Touches outside the icon, or while the field is empty, fall through to normal
            // EditText handling.
            false
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it,
            // and clearing DIM_BEHIND leaves the content behind undimmed.
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
        }
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)
    }

    private fun setupHideKeyboardOnTouchOutside() {
        // Returns false after checking, so the touch still goes on to its normal handling. Only a
        // down press outside the card's visible rectangle closes the keyboard.
        dialog?.window?.decorView?.run {
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val outRect = Rect()
                    rootCardView?.let {
                        it.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                            hideKeyboard()
                        }
                    }
                }
                false
            }
        }
    }

    /**
     * The keyboard counts as open when the window's visible frame ends above the screen bottom.
     * For example, a bottom of 1500 on a 2340 px screen gives true.
     */
    private val keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
        dialog?.window?.decorView?.let {
            val visibleBounds = Rect()
            it.getWindowVisibleDisplayFrame(visibleBounds)
            isKeyboardVisible = visibleBounds.bottom < screenHeight
        }
    }

    /**
     * Uses the fragment view's window token, so it has no effect once the view is gone. That is
     * why onDestroyView calls it before calling super.
     */
    fun hideKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * The view model is null only if onViewCreated has not run yet, and in that case nothing is
     * posted.
     */
    private fun sendUploadInfo(action: String, params: Map<String, String>) {
        viewModel?.postUploadInfo(action, params)
    }

    override fun onDestroyView() {
        hideKeyboard()
        // Removes the listener that onStart added, so it no longer references this fragment's
        // dialog after the view is torn down.
        dialog?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
        super.onDestroyView()
    }
}
