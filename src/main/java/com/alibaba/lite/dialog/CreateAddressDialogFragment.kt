/*
 * Shows a centered, non-cancelable dialog where the user enters a contact name, phone, region and
 * detail address, then passes the validated values to a caller-supplied callback. newInstance
 * packs the task id, channel and a JSON phone map into arguments, and onCreate reads them back.
 * onViewCreated binds the fields, prefills the phone and sends an exposure report. The region
 * comes from a nested picker dialog: its result is stored in selectedRegion and shown in tvRegion.
 * onConfirm checks the fields in a fixed order, stops at the first failure with a toast, then
 * calls the listener, sends a click report and dismisses.
 */
package com.alibaba.lite.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.alibaba.fastjson2.JSON
import com.alibaba.lite.R
import com.alibaba.lite.common.RPAUtHelper
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.user.LoginStorage

class CreateAddressDialogFragment : DialogFragment() {

    /**
     * Value handed to onConfirmListener. region is nullable in the type, but onConfirm only builds
     * the form after checking that selectedRegion is non-null.
     */
    data class AddressForm(
        val contactName: String,
        val phone: String,
        val region: AddressResult?,
        val detailAddress: String
    )

    private var taskId: String = ""
    private var channel: String = ""
    private var phoneMap: String = ""
    /**
     * Shared by the exposure report in onViewCreated and the click report in onConfirm. onConfirm
     * adds login_type to a copy, so this base map never holds it.
     */
    private val utParams = mutableMapOf<String, String>()

    private var etContactName: EditText? = null
    private var etPhone: EditText? = null
    private var etDetailAddress: EditText? = null
    private var tvRegion: TextView? = null

    private var onConfirmListener: ((AddressForm) -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null

    // 保存区域选择器返回的结果，供提交时使用
    private var selectedRegion: AddressResult? = null

    fun setOnConfirmListener(listener: (AddressForm) -> Unit) { onConfirmListener = listener }
    fun setOnDismissListener(listener: () -> Unit) { onDismissListener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomDialog)
        // A missing arguments bundle or key falls back to an empty string, so later code never
        // sees null here.
        taskId = arguments?.getString(KEY_TASK_ID) ?: ""
        channel = arguments?.getString(KEY_CHANNEL) ?: ""
        phoneMap = arguments?.getString(KEY_PHONE_MAP) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_create_address_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 联系信息行
        etContactName = view.findViewById(R.id.et_contact_name)
        etPhone = view.findViewById(R.id.et_phone)
        tvRegion = view.findViewById(R.id.tv_region)
        etDetailAddress = view.findViewById(R.id.et_detail_address)
        etDetailAddress?.movementMethod = ScrollingMovementMethod()

        // 预填手机号（优先 phoneMap，其次登录信息）
        val autoPhone = resolvePhoneFromMap(phoneMap) ?: LoginStorage.getInstance()?.mobile ?: ""
        if (autoPhone.isNotEmpty()) etPhone?.setText(autoPhone)

        // 曝光上报
        utParams["task_id"] = taskId
        utParams["event"] = "addressDialog"
        utParams["channel_type"] = channel
        DataTrackUtil.expo("/1688ai.rpaoperation.address.0", utParams)

        tvRegion?.setOnClickListener { showAddressPicker() }
        view.findViewById<View>(R.id.iv_region_arrow).setOnClickListener { showAddressPicker() }

        view.findViewById<View>(R.id.btn_confirm).setOnClickListener { onConfirm() }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Touches outside the dialog window are passed to the windows behind it.
            // Cancel-on-outside and back-cancel are disabled below, so only dismiss() closes it.
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            val params = attributes
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.dimAmount = 0.4f
            attributes = params
        }
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the one at the end of a successful onConfirm.
        onDismissListener?.invoke()
    }

    // 取 phoneMap 中第一个长度不少于 11 位的号码
    private fun resolvePhoneFromMap(phoneMapJson: String?): String? {
        if (phoneMapJson.isNullOrBlank()) return null
        return try {
            val phoneMap = JSON.parseObject(phoneMapJson)
            // Walks keys in the parsed object's order and returns the first trimmed value of at
            // least 11 characters. For values "123" and then an 11-character string, the second is
            // returned. Any parse exception yields null.
            for (key in phoneMap.keys) {
                val value = phoneMap.getString(key)?.trim().orEmpty()
                if (value.length >= 11) return value
            }
            null
        } catch (_: Exception) { null }
    }

    private fun showAddressPicker() {
        // Passes the current selection so the picker can start from it.
        val picker = AddressPickerDialogFragment.newInstance(selectedRegion, taskId, channel)
        picker.setOnAddressSelectedListener { result ->
            selectedRegion = result
            // Null parts are dropped, so a result with no street shows three names separated by
            // single spaces.
            val displayText = listOfNotNull(result.provinceName, result.cityName, result.districtName, result.streetName)
                .joinToString(" ")
            tvRegion?.text = displayText
            tvRegion?.setTextColor(Color.parseColor("#FF222222"))
        }
        picker.show(requireActivity().supportFragmentManager, "address_picker_from_create")
    }

    private fun onConfirm() {
        val contactName = etContactName?.text?.toString()?.trim() ?: ""
        val phone = etPhone?.text?.toString()?.trim() ?: ""
        val detailAddress = etDetailAddress?.text?.toString()?.trim() ?: ""

        if (contactName.isEmpty()) { Toast.makeText(requireContext(), "请输入联系人姓名", Toast.LENGTH_SHORT).show(); return }
        // Requires at least one character in the CJK Unified Ideographs block 0x4E00–0x9FFF. "Li"
        // fails, while "Li" followed by any ideograph passes.
        if (!contactName.any { it.code in 0x4E00..0x9FFF }) { Toast.makeText(requireContext(), "联系人姓名必须包含中文", Toast.LENGTH_SHORT).show(); return }
        // Only length is checked, so any trimmed string of 11 or more characters passes.
        if (phone.length < 11) { Toast.makeText(requireContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show(); return }
        if (selectedRegion == null) { Toast.makeText(requireContext(), "请选择所在地区", Toast.LENGTH_SHORT).show(); return }
        // Length counts UTF-16 chars after trimming: 4 fails, 5 and 100 pass, 101 fails.
        if (detailAddress.length !in 5..100) { Toast.makeText(requireContext(), "详细地址需在 5～100 个字符之间", Toast.LENGTH_SHORT).show(); return }
        // isLetter is also true for CJK ideographs, so "3号楼" passes while "12345" and "#-12/"
        // fail.
        if (!detailAddress.any { it.isLetter() }) { Toast.makeText(requireContext(), "详细地址不能是纯数字或纯符号", Toast.LENGTH_SHORT).show(); return }

        // The listener runs before tracking and dismiss, and onDismissListener then fires through
        // onDismiss.
        onConfirmListener?.invoke(AddressForm(contactName, phone, selectedRegion, detailAddress))
        val reportParams = utParams.toMutableMap().apply { put("login_type", RPAUtHelper.getLoginType()) }
        DataTrackUtil.click("/1688ai.rpaoperation.address.0", reportParams)
        dismiss()
    }

    companion object {
        private const val KEY_TASK_ID = "task_id"
        private const val KEY_CHANNEL = "channel"
        private const val KEY_PHONE_MAP = "phone_map"

        /**
         * Null arguments are not written, and onCreate reads them as empty strings. The default
         * null phoneMap means the phone is prefilled only from login storage.
         */
        fun newInstance(taskId: String? = "", channel: String? = "", phoneMap: String? = null): CreateAddressDialogFragment {
            return CreateAddressDialogFragment().apply {
                arguments = Bundle().apply {
                    taskId?.let { putString(KEY_TASK_ID, it) }
                    channel?.let { putString(KEY_CHANNEL, it) }
                    phoneMap?.let { putString(KEY_PHONE_MAP, it) }
                }
            }
        }
    }
}
