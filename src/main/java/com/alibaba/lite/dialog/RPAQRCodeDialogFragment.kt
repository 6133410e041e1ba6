/*
 * Shows a non-cancelable dialog with a QR code image, then saves that image to the gallery and
 * opens a platform-chosen app when the action button is clicked. Arguments packed by newInstance
 * are read in onCreate and applied to views in onViewCreated. A click runs checkPermissionAndSave,
 * then saveImageAndProceed, then openTargetApp, with storage permission requested first when it is
 * missing. The shared hasSaved flag keeps a save from starting while another is running or after
 * one has succeeded. The same utParams map is sent with both the exposure event and the click
 * event.
 */
package com.alibaba.lite.dialog

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import co.touchlab.stately.concurrency.AtomicBoolean

import com.alibaba.lite.R
import com.alibaba.lite.common.ImageUtil
import com.alibaba.lite.common.OnDebouncedClickListener
import com.alibaba.lite.common.RPAUtHelper
import com.alibaba.lite.imagesearch.cam.BaseMaActivity
import com.alibaba.lite.imagesearch.util.PermissionHandler
import com.alibaba.lite.imagesearch.util.PhotoUtils
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.windvane.util.LiteJSONHelper
import com.alibaba.lite.windvane.util.OutFlowUtils
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.permission.PermissionHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Needs a host activity for the permission prompt and the app launch, and uses lifecycleScope for
 * the background save.
 */
class RPAQRCodeDialogFragment : DialogFragment() {

    /**
     * Filled from the argument Bundle in onCreate; a null or empty text leaves the layout's own
     * text in place.
     */
    private var qrCodeUrl: String? = null
    private var platform: String? = null
    private var titleText: String? = null
    private var contentText: String? = null

    private var actionText: String? = null
    /**
     * Assigned in onViewCreated; touching these before then throws because they are lateinit.
     */
    private lateinit var ivQrCode: AlibabaImageView
    private lateinit var ivSaveToAlbum: AlibabaImageView
    private lateinit var ivScanArrow: AlibabaImageView
    private lateinit var ivScanCode: AlibabaImageView
    private lateinit var btnSaveAndOpen: Button
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    /**
     * Set to true before the background save starts and reset only on failure, so after a success
     * every later click just shows a toast.
     */
    private val hasSaved = AtomicBoolean(false)
    private val imageService: ImageService =
        ServiceManager.get(ImageService::class.java) as ImageService

    /**
     * Shared by the exposure and click tracking calls; keys put into it stay for all later events.
     */
    private var utParams: MutableMap<String, String> = mutableMapOf()

    companion object {
        const val TAG = "RPAQRCodeDialogFragment"
        private const val ARG_QR_CODE_URL = "qr_code_url"
        private const val ARG_PLATFORM = "platform"
        private const val ARG_UT_PARAMS_STRING = "ut_params_string"

        private const val ARG_TITLE_TEXT = "title_text"
        private const val ARG_CONTENT_TEXT = "content_text"
        private const val ARG_ACTION_TEXT = "action_text"

        /**
         * Creates a new instance of RPAQRCodeDialogFragment.
         *
         * @param qrCodeUrl The URL of the QR code image to be displayed.
         * @return A new instance of RPAQRCodeDialogFragment.
         */
        fun newInstance(
            qrCodeUrl: String,
            platform: String,
            utParamsStr: String,
            titleText: String? = null,
            contentText: String? = null,
            actionText: String? = null
        ): RPAQRCodeDialogFragment {
            // Values go into the argument Bundle rather than fields so that onCreate can read them
            // back if the fragment is recreated.
            return RPAQRCodeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_QR_CODE_URL, qrCodeUrl)
                    putString(ARG_PLATFORM, platform)
                    putString(ARG_UT_PARAMS_STRING, utParamsStr)
                    putString(ARG_TITLE_TEXT, titleText)
                    putString(ARG_CONTENT_TEXT, contentText)
                    putString(ARG_ACTION_TEXT, actionText)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        qrCodeUrl = arguments?.getString(ARG_QR_CODE_URL)
        platform = arguments?.getString(ARG_PLATFORM)
        titleText = arguments?.getString(ARG_TITLE_TEXT)
        contentText = arguments?.getString(ARG_CONTENT_TEXT)
        actionText = arguments?.getString(ARG_ACTION_TEXT)
        // A missing tracking string becomes an empty string; if parsing returns null, tracking
        // starts from an empty map.
        val utParamsString = arguments?.getString(ARG_UT_PARAMS_STRING) ?: ""
        this.utParams = LiteJSONHelper.stringMapFromJsonStr(utParamsString)?.toMutableMap() ?: mutableMapOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_qr_code_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside taps do not dismiss the dialog, so it can only be dismissed
        // from code.
        isCancelable = false

        ivQrCode = view.findViewById(R.id.iv_qr_code)
        ivSaveToAlbum = view.findViewById(R.id.iv_save_to_album)
        ivScanArrow = view.findViewById(R.id.iv_scan_arrow)
        ivScanCode = view.findViewById(R.id.iv_scan_code)
        btnSaveAndOpen = view.findViewById(R.id.btn_save_and_open)
        tvTitle = view.findViewById(R.id.tv_qr_title)
        tvContent = view.findViewById(R.id.tv_qr_content)


        // The QR image loads asynchronously, so ivQrCode may have no bitmap yet when the button is
        // first pressed.
        imageService.bindImage(ivQrCode,qrCodeUrl)
        imageService.bindImage(ivSaveToAlbum, "https://gw.alicdn.com/imgextra/i1/O1CN01ei5dME1hxbd9bfX9B_!!6000000004344-2-tps-72-72.png")
        imageService.bindImage(ivScanArrow, "https://gw.alicdn.com/imgextra/i1/O1CN01ETGWeq1H41YTMI1kL_!!6000000000703-2-tps-48-33.png")
        imageService.bindImage(ivScanCode, "https://gw.alicdn.com/imgextra/i2/O1CN016FD1801tlUXks7QzC_!!6000000005942-2-tps-72-72.png")
        
        // On API 24 and above the title is parsed as compact HTML; below that only the text color
        // is changed and the layout's title text stays.
        titleText?.let {
            if (it.isNotEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val spanned = Html.fromHtml(it, Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or Html.FROM_HTML_MODE_COMPACT)
                    tvTitle?.text = spanned
                } else {
                    tvTitle?.setTextColor(Color.parseColor("#333333"))
                }
            }
        }
        
        contentText?.let {
            if (it.isNotEmpty()) {
                tvContent?.text = it
            }
        }
        
        actionText?.let {
            if (it.isNotEmpty()) {
                btnSaveAndOpen.text = it
            }
        }
        
        // The debounced listener filters out rapid repeat taps before a save is started.
        btnSaveAndOpen.setOnClickListener(object : OnDebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                checkPermissionAndSave()

                // Because the map is shared, click events also carry the event key that was added
                // for the exposure event below.
                utParams.apply {
                    put("login_type", "QRCode")
                }
                RPAUtHelper.updateLoginType("QRCode")

                DataTrackUtil.click("/1688ai.rpabindshop.inputbox.0", utParams)
            }
        })

        // Runs once per view creation, so the exposure is tracked each time the view is rebuilt.
        utParams.apply {
            put("event", "scanCodeDialog")
        }
        DataTrackUtil.expo("/1688ai.rpabindshop.inputbox.0", utParams)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            
            // 设置FLAG_NOT_TOUCH_MODAL，让对话框外的区域不拦截事件
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            
            // 设置背景为透明
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * 检查权限并保存图片
     */
    private fun checkPermissionAndSave() {
        // Saves right away when the storage permissions are already granted; otherwise saving
        // happens only in the grant callback.
        if (PermissionHelper.hasPermissions(context, *BaseMaActivity.getStoragePermissions())) {
            saveImageAndProceed()
        } else {
            PhotoUtils.permissionPhoto(requireActivity(), object : PermissionHandler {
                override fun onStoragePermissionSuccess(permission: String?) {
                    saveImageAndProceed()
                }
            })
        }
    }

    private fun saveImageAndProceed() {
        // A second press after a success, or while a save is running, stops here with a toast and
        // does not reopen the target app.
        if (hasSaved.value) {
            Toast.makeText(requireContext(), "二维码已保存", Toast.LENGTH_SHORT).show()
            return
        }

        val drawable = ivQrCode.drawable
        // Checked before hasSaved is set, so a press before the image has loaded can be retried
        // once it has.
        if (drawable !is BitmapDrawable) {
            Toast.makeText(requireContext(), "二维码图片尚未加载完成", Toast.LENGTH_SHORT).show()
            return
        }
        hasSaved.value = true
        val bitmap = drawable.bitmap

        // The gallery write runs on the IO dispatcher; the result is handled on Main because
        // toasts and launching an app need the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val success = ImageUtil.saveImageToGallery(requireContext(), bitmap)
            withContext(Dispatchers.Main) {
                if (success) {
                    openTargetApp()
                } else {
                    // Clearing the flag lets the user retry after a failed write.
                    hasSaved.value = false
                    Toast.makeText(requireContext(), "保存失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 根据平台打开对应的应用。
     */
    private fun openTargetApp() {
        // The platform string picks a package and a display name: the two named values map to
        // their own packages, and any other value, including null, falls back to the third.
        val (packageName, appName) = when (platform) {
            "taobaoFace" -> "com.taobao.taobao" to "淘宝"
            "douyinFace" -> "com.ss.android.ugc.aweme" to "抖音"
            else -> "com.xingin.xhs" to "小红书"
        }

        // When the package is not installed, a toast names the app and the store page for that
        // package is opened instead.
        if (OutFlowUtils.isAppInstalled(requireContext(), packageName)) {
            OutFlowUtils.launchAppWithPackageName(requireContext(), packageName)
        } else {
            Toast.makeText(requireContext(), "检测到您未安装$appName, 请先安装$appName" + "后再访问", Toast.LENGTH_SHORT).show()
            OutFlowUtils.toMarket(requireContext(), packageName)
        }
    }
}
