/*
 * Shows a confirmation dialog that offers to end or continue the current task and logs tracking
 * events for both choices. onCreate parses the tracking JSON from the arguments set by
 * newInstance, onViewCreated logs an exposure for each button and wires them, and onStart sizes
 * and positions the window. Each button dismisses the dialog, adds the login type stored in
 * RPAUtHelper to the params, logs a click and then calls the matching listener method.
 */
package com.alibaba.lite.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.lite.R
import com.alibaba.lite.common.RPAUtHelper
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.windvane.util.LiteJSONHelper

class RPALeaveConfigDialogFragment : DialogFragment() {

    /**
     * Set only through setOnLeaveActionListener and held only in this field, not in the arguments;
     * while it is null, the buttons still dismiss and log but notify no one.
     */
    private var listener: OnLeaveActionListener? = null
    private var utParams = mutableMapOf<String, String>()

    fun setOnLeaveActionListener(listener: OnLeaveActionListener) {
        this.listener = listener
    }

    interface OnLeaveActionListener {
        fun onContinueTask()  // 继续任务
        fun onEndTask()       // 结束任务
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomDialog)
        val utParamsString = arguments?.getString("utParamsString") ?: ""
        val utParamsMap = LiteJSONHelper.stringMapFromJsonStr(utParamsString)
        // If parsing returns null, this falls back to an empty mutable map so the click handlers
        // can still add login_type.
        this.utParams = utParamsMap?.toMutableMap() ?: mutableMapOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_rpa_leave_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons are logged as exposed, with the same params, each time the view is created.
        DataTrackUtil.expo("/1688ai.rpabindshop.end.confirm", utParams)
        DataTrackUtil.expo("/1688ai.rpabindshop.end.cancel", utParams)

        val btnEndTask = view.findViewById<TextView>(R.id.btn_end_task)
        val btnContinueTask = view.findViewById<TextView>(R.id.btn_continue_task)

        btnEndTask.setOnClickListener {
            // dismiss is requested before tracking and the listener call, so the listener runs
            // after the dismissal has been queued.
            dismiss()
            val loginType = RPAUtHelper.getLoginType()
            utParams["login_type"] = loginType
            DataTrackUtil.click("/1688ai.rpabindshop.end.confirm", utParams)
            listener?.onEndTask()
        }

        btnContinueTask.setOnClickListener {
            dismiss()
            val loginType = RPAUtHelper.getLoginType()
            utParams["login_type"] = loginType
            DataTrackUtil.click("/1688ai.rpabindshop.end.cancel", utParams)
            listener?.onContinueTask()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            // No soft input mode is set here. The window is full width, as tall as its content and
            // not dimmed, and touches outside it reach the windows behind.
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    companion object {
        fun newInstance(utParamsStr: String) = RPALeaveConfigDialogFragment().apply {
            arguments = Bundle().apply {
                putString("utParamsString", utParamsStr)
            }
        }
    }
}
