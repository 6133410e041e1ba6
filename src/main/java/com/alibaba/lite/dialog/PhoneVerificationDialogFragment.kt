/*
 * Collects a phone number, checks it on every edit, and on confirm posts it as a login request
 * through the view model it shares with the host activity, then locks the form until the host
 * calls resetBtnConfirm. The arguments written by newInstance are read back in onViewCreated,
 * which also wires the text watcher and the confirm click. The watcher keeps phoneValid and the
 * confirm button's enabled state in step. The tracking map utParams is built once from an argument
 * and gains keys before each exposure or click event.
 */
package com.alibaba.lite.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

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
import com.alibaba.wireless.util.ToastUtil

/**
 * Asks for the phone number the cloud-desktop task logs in with on the shop platform. Confirm sends
 * the number as UPLOAD_LOGIN_INFO through the host page's view model; the task then answers with
 * LOGIN_SUCCESS (the page closes the dialog) or LOGIN_FAIL (the page calls [resetBtnConfirm]).
 * The dialog cannot be cancelled by back or outside touches.
 */
class PhoneVerificationDialogFragment : DialogFragment() {

    /**
     * View references stay null until onViewCreated, so every use goes through ?. and does nothing
     * before the view exists.
     */
    private var rootView: View? = null
    private var platformIconView: AlibabaImageView? = null
    private var titleView: TextView? = null
    private var phoneView: EditText? = null
    private var btnConfirmContainer: LinearLayout? = null
    private var btnConfirm: TextView? = null
    private var loadingImageView: AlibabaImageView? = null

    private var taskId: String = ""
    private var loginPlatform: String = ""
    /**
     * Result of the last text check; the confirm click reads this flag instead of checking the
     * text again.
     */
    private var phoneValid = false
    /**
     * Tracking parameters parsed from the utParamsString argument; later puts of "event" and
     * "login_type" stay in the map for every event tracked after them.
     */
    private var utParams: MutableMap<String, String> = mutableMapOf()
    private var viewModel: CloudDesktopPreviewViewModel? = null

    private val imageService: ImageService = ServiceManager.get(ImageService::class.java)

    companion object {
        /** Mainland mobile numbers: 11 digits starting with 1. */
        private val PHONE_PATTERN = Regex("^1\\d{10}$")

        // "13800138000" (11 digits, leading 1) matches; "+8613800138000", a 10-digit number and
        // null do not.
        fun isValidPhone(text: CharSequence?): Boolean = text != null && PHONE_PATTERN.matches(text)

        /**
         * The optional icon, title and input tip replace the layout's own when non-empty.
         */
        fun newInstance(
            taskId: String,
            platform: String,
            utParamsString: String,
            platformIcon: String? = null,
            dialogTitle: String? = null,
            inputTip: String? = null
        ): PhoneVerificationDialogFragment {
            // Values go into the arguments bundle so they are there again when the fragment is
            // recreated; null optional values are stored as null and read back as empty, so null
            // and empty mean the same.
            return PhoneVerificationDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("taskId", taskId)
                    putString("loginPlatform", platform)
                    putString("utParamsString", utParamsString)
                    putString("platformIcon", platformIcon)
                    putString("dialogTitle", dialogTitle)
                    putString("inputTip", inputTip)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, or the custom dialog style is
        // not applied.
        setStyle(STYLE_NORMAL, R.style.CustomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With this set, the back key does not dismiss the dialog.
        isCancelable = false
        return inflater.inflate(R.layout.layout_phone_verify_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view.findViewById(R.id.layout_phone_verify_root)
        platformIconView = view.findViewById(R.id.iv_platform_icon)
        titleView = view.findViewById(R.id.tv_title)
        phoneView = view.findViewById(R.id.et_phone_number)
        btnConfirmContainer = view.findViewById(R.id.btn_confirm_container)
        loadingImageView = view.findViewById(R.id.iv_confirm_loading)
        btnConfirm = view.findViewById(R.id.btn_confirm)

        // Missing arguments become empty strings, which the confirm click then sends as they are.
        taskId = arguments?.getString("taskId") ?: ""
        loginPlatform = arguments?.getString("loginPlatform") ?: ""
        val platformIcon = arguments?.getString("platformIcon") ?: ""
        if (platformIcon.isNotEmpty()) imageService.bindImage(platformIconView, platformIcon)
        val dialogTitle = arguments?.getString("dialogTitle") ?: ""
        if (dialogTitle.isNotEmpty()) titleView?.text = dialogTitle
        val inputTip = arguments?.getString("inputTip") ?: ""
        if (inputTip.isNotEmpty()) phoneView?.hint = inputTip
        // toMutableMap gives a new map that later puts can change; a failed or null parse leaves
        // an empty map.
        utParams = LiteJSONHelper.stringMapFromJsonStr(arguments?.getString("utParamsString") ?: "")
            ?.toMutableMap() ?: mutableMapOf()

        // Scoped to the activity, so the host page and this dialog use one view model instance.
        viewModel = ViewModelProviders.of(requireActivity())[CloudDesktopPreviewViewModel::class.java]

        // A tap anywhere on the dialog's root closes the keyboard.
        rootView?.setOnClickListener { hideKeyboard() }
        phoneView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, and through enableBtnConfirm also clears any loading
                // state left on the button.
                phoneValid = isValidPhone(s)
                enableBtnConfirm(phoneValid)
            }
        })
        btnConfirmContainer?.setOnClickListener(object : OnDebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // An invalid number shows a toast and returns before anything is posted or locked.
                if (!phoneValid) {
                    ToastUtil.showToast("请输入正确的手机号")
                    return
                }
                viewModel?.postUploadInfo(
                    "UPLOAD_LOGIN_INFO", mutableMapOf(
                        "phone" to (phoneView?.text?.toString() ?: ""),
                        "taskId" to taskId,
                        "loginPlatform" to loginPlatform,
                        "loginMethod" to "phone",
                        "loginAction" to "clickLogin"
                    )
                )
                // The lock is applied only after the request is posted; it stays, since input is
                // disabled as well, until resetBtnConfirm runs.
                btnConfirmContainer?.isEnabled = false
                loadingImageView?.visibility = View.VISIBLE
                btnConfirm?.text = "验证中"
                enableInput(false)
                // Set before the click event so the click record carries the login type.
                utParams["login_type"] = "phone"
                RPAUtHelper.updateLoginType("phone")
                DataTrackUtil.click("/1688ai.rpabindshop.inputbox.0", utParams)
            }
        })
        // The field starts empty, so confirm starts disabled.
        enableBtnConfirm(false)
        phoneView?.requestFocus()
        // Added before the exposure event, so the later click event carries it too.
        utParams["event"] = "phoneDialog"
        DataTrackUtil.expo("/1688ai.rpabindshop.inputbox.0", utParams)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists only by onStart, so sizing is done here: full width, content
        // height, and resize when the keyboard opens so the button stays visible.
        dialog?.window?.let {
            it.setGravity(Gravity.CENTER)
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun enableBtnConfirm(enable: Boolean) {
        // Disabled shows at 30% opacity.
        btnConfirmContainer?.alpha = if (enable) 1f else 0.3f
        btnConfirmContainer?.isEnabled = enable
        loadingImageView?.visibility = View.GONE
        btnConfirm?.text = "确定"
    }

    private fun enableInput(enable: Boolean) {
        phoneView?.isEnabled = enable
    }

    /** After a failed login: input works again, confirm waits for the next edit. */
    fun resetBtnConfirm() {
        // The number stays in the field but confirm stays disabled until the next edit passes the
        // check.
        enableBtnConfirm(false)
        enableInput(true)
    }

    fun hideKeyboard() {
        // Without a context, for instance after detach, no keyboard is hidden.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun onDestroyView() {
        // Runs before the view is torn down, since the window token comes from the view.
        hideKeyboard()
        super.onDestroyView()
    }
}
