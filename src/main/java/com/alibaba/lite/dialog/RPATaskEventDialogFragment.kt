/*
 * Shows a centered confirmation dialog for a task, built from a JSON dialog description passed as
 * fragment arguments, with up to two action buttons. newInstance stores the strings, onCreate
 * parses them into dialogInfo and utParams, onViewCreated fills the views and logs an exposure,
 * and setupBtn wires each button to log a click, dismiss and optionally navigate. updateUtParams
 * is shared by exposure and click tracking: it merges each tracking block's params into the same
 * utParams map, so later events carry keys added by earlier ones.
 */
package com.alibaba.lite.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.lite.clouddesktop.ActionInfo
import com.alibaba.lite.clouddesktop.DialogInfo
import com.alibaba.lite.clouddesktop.TrackData
import com.alibaba.lite.common.setRoundBackground
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.windvane.util.LiteJSONHelper
import com.alibaba.wireless.nav.Navn

class RPATaskEventDialogFragment: DialogFragment() {

    companion object {
        /**
         * The bundle keys written here must match the ones onCreate reads; the tracking string is
         * stored under "utParamsString", not under the parameter's name.
         */
        fun newInstance(
            taskId: String,
            dialogInfo: String,
            utParamsStr: String
        ): RPATaskEventDialogFragment {
            val args = Bundle()
            args.putString("taskId", taskId)
            args.putString("dialogInfo", dialogInfo)
            args.putString("utParamsString", utParamsStr)
            val fragment = RPATaskEventDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var taskId: String? = null

    private var dialogStr: String? = null

    private var dialogInfo: DialogInfo? = null

    private var utParams: MutableMap<String, String> = mutableMapOf()

    private var titleTv: TextView? = null
    private var subTitleTv: TextView? = null
    private var btnLeft: TextView? = null
    private var btnRight: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)

        this.taskId = this.getArguments()?.getString("taskId")

        this.dialogStr = this.getArguments()?.getString("dialogInfo") ?: ""

        // Malformed or empty JSON leaves dialogInfo null, so onViewCreated keeps the layout's
        // default texts and button visibility, but exposure is still logged with the default spm
        // value.
        this.dialogInfo = try {
            JSONObject.parseObject(this.dialogStr, DialogInfo::class.java)
        } catch (e: Exception) {
            null
        }

        // A missing or unparsable tracking string falls back to an empty mutable map, so
        // updateUtParams can always add entries to it.
        this.utParams = LiteJSONHelper.stringMapFromJsonStr(
            this.getArguments()?.getString("utParamsString") ?: ""
        )?.toMutableMap() ?: mutableMapOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_rpa_task_event_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.titleTv = view.findViewById(R.id.tv_rpa_task_title)
        this.subTitleTv = view.findViewById(R.id.tv_rpa_task_subtitle)
        this.btnLeft = view.findViewById(R.id.btn_left)
        this.btnRight = view.findViewById(R.id.btn_right)

        this.dialogInfo?.let {
            this.titleTv?.text = it.title
            this.subTitleTv?.text = it.subTitle
            // One action fills only the right button; two fill left then right in list order; a
            // null list, an empty list or more than two actions hide both buttons.
            if(it.actionList?.size == 1) {
                this.btnLeft?.visibility = View.GONE
                this.btnRight?.visibility = View.VISIBLE
                this.setupBtn(this.btnRight!!, it.actionList[0])
            }else if(it.actionList?.size == 2) {
                this.btnLeft?.visibility = View.VISIBLE
                this.btnRight?.visibility = View.VISIBLE
                this.setupBtn(this.btnLeft!!, it.actionList[0])
                this.setupBtn(this.btnRight!!, it.actionList[1])
            }else {
                this.btnLeft?.visibility = View.GONE
                this.btnRight?.visibility = View.GONE
            }
        }
        DataTrackUtil.expo(this.updateUtParams(this.dialogInfo?.trackData), this.utParams)
    }

    private fun setupBtn(tv: TextView, actionInfo: ActionInfo) {
        // A missing background color becomes 0 (fully transparent), and a missing text color
        // becomes opaque black.
        tv.setRoundBackground(8f, actionInfo.bgColor?.toColorInt() ?: 0
            , actionInfo.borderWidth?.toFloat(), actionInfo.borderColor?.toColorInt())
        tv.text = actionInfo.title
        tv.setTextColor(actionInfo.titleColor?.toColorInt() ?: 0xff000000.toInt())
        // Only the exact string "true" counts; this path also finishes the host activity after any
        // navigation, even when url is empty.
        if(actionInfo.closeSelf == "true") {
            tv.setOnClickListener {
                this.dismiss()
                DataTrackUtil.click(this.updateUtParams(actionInfo.trackData), this.utParams)
                if(!TextUtils.isEmpty(actionInfo.url)) {
                    Navn.from(this.context).to(actionInfo.url?.toUri())
                }
                this.requireActivity().finish()
            }
        }else if(!TextUtils.isEmpty(actionInfo.url)) {
            tv.setOnClickListener {
                DataTrackUtil.click(this.updateUtParams(actionInfo.trackData), this.utParams)
                this.dismiss()
                Navn.from(this.context).to(actionInfo.url?.toUri())
            }
        }
    }

    /**
     * Returns the spm value for the event, for example spmcd "a1" gives "/1688ai.rpabindshop.a1".
     * It also merges the block's params into utParams, overwriting keys that are already there.
     */
    private fun updateUtParams(trackData: TrackData?): String {
        val spmCd = if(!TextUtils.isEmpty(trackData?.spmcd)) "/1688ai.rpabindshop.${trackData?.spmcd}" else "/1688ai.rpabindshop.noticebox.0"
        trackData?.params?.let {
            this.utParams?.putAll(LiteJSONHelper.stringMapFromJsonObj(it)?: mutableMapOf())
        }
        return spmCd
    }

    override fun onStart() {
        super.onStart()

        // Window attributes are set in onStart because the dialog's window exists by then; the
        // dialog spans the full width and wraps its height.
        val dialogParams = this.dialog?.window
        dialogParams?.setGravity(Gravity.CENTER)
        dialogParams?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val params = dialogParams?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogParams?.attributes = params

        // Touches outside the dialog do not cancel it, which keeps the user on the dialog until
        // they press a button.
        this.dialog?.setCanceledOnTouchOutside(false)
    }
}
