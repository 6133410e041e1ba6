/*
 * Shows a consent dialog that cannot be cancelled and runs as a chain of three styles. Style 0
 * shows the terms with two tappable links. Declining it opens style 1, declining that opens style
 * 2, and declining again finishes the host activity. Accepting style 1 or 2 reopens style 0, and
 * accepting style 0 runs the shared static callback once. Each step is a new fragment that reads
 * its style from the arguments in onCreateView, before setupView builds the content. The window is
 * sized later, in onResume.
 */
package com.taobao.tixel.magicwand.business.privacy

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.lite.R
import com.alibaba.wireless.video.tool.practice.common.navigate.NavigateHelper
import com.alibaba.wireless.video.tool.practice.common.ui.DrawableBgUtil
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst
import com.alibaba.wireless.video.tool.practice.common.utils.DensityUtil
import com.alibaba.wireless.video.tool.practice.common.utils.SpanFormatter

class PrivacyDialog : DialogFragment() {

    companion object {

        /**
         * The styles are steps in the decline chain; setupView and the button handlers branch on
         * them.
         */
        private const val STYLE_NORMAL = 0
        private const val STYLE_RETAIN1 = 1
        private const val STYLE_RETAIN2 = 2

        private const val KEY = "key"
        /**
         * In dp; converted to pixels and subtracted from the screen width in onResume.
         */
        private const val MARGIN_HORIZONTAL = 87f
        private const val USER_PROTOCOL_URL = "https://legal.example/terms/user_protocol.html"

        private const val PRIVACY_POLICY_URL = "https://legal.example/terms/privacy_policy.html"
        /**
         * Share of the screen height used only by the normal style; the other styles wrap content.
         */
        private const val HEIGHT_RATIO = 0.4f


        @JvmStatic
        @JvmOverloads
        fun show(context: Context, style: Int = STYLE_NORMAL): PrivacyDialog? {
            // Returns null and shows nothing if the context is not a FragmentActivity.
            return (context as? FragmentActivity)?.let {
                PrivacyDialog().apply {
                    arguments = Bundle().apply {
                        putInt(KEY, style)
                    }
                    show(it.supportFragmentManager, "")
                }
            }
        }


        /**
         * Static, so it survives the move between instances in the chain; a callback set before
         * the first show still runs after the user declines and then accepts.
         */
        @JvmStatic
        var onBtnOkClickListener: () -> Unit = {}
    }

    private var style: Int = STYLE_NORMAL

    private var layDialogContainer: View? = null
    private var tvDialogNo: TextView? = null
    private var tvDialogTitle: TextView? = null
    private var tvDialogContent: TextView? = null
    private var tvDialogYes: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without arguments the style stays STYLE_NORMAL.
        arguments?.let {
            style = it.getInt(KEY)
        }
        val root = inflater.inflate(R.layout.dialog_privacy, container, false)
        layDialogContainer = root.findViewById(R.id.lay_dialog_container)
        tvDialogNo = root.findViewById<View>(R.id.tv_dialog_no) as TextView
        tvDialogTitle = root.findViewById<View>(R.id.tv_dialog_title) as TextView
        tvDialogContent = root.findViewById<View>(R.id.tv_dialog_content) as TextView
        tvDialogYes = root.findViewById<View>(R.id.tv_dialog_yes) as TextView

        // Must run after the views are found, since every setup step writes to these fields.
        setupView()

        // A transparent window lets only the container's rounded background show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With no cancel on touch or back key, only the two buttons can close the dialog.
        dialog?.let {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.forbidKeyboardDismiss()
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.apply {
            // The width is the screen width minus the margin in pixels; for example, 1080 px minus
            // 261 px gives 819 px.
            setLayout(
                    DensityUtil.getScreenWidth() - DensityUtil.dip2px(this@PrivacyDialog.context, MARGIN_HORIZONTAL),
                    dialogHeight()
            )
        }
    }

    private fun dialogHeight(): Int {
        // For example, a 2400 px screen gives a fixed height of (2400 * 0.4).toInt() = 960 px.
        return if (style == STYLE_NORMAL) {
            (DensityUtil.getScreenHeight() * HEIGHT_RATIO).toInt()
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun setupView() {
        layDialogContainer?.background = DrawableBgUtil.getFullRectBg(UIConst.color_242424, UIConst.dp8)
        tvDialogNo?.background = DrawableBgUtil.getFullRectBg(UIConst.color_353638, UIConst.dp4)
        tvDialogYes?.background = DrawableBgUtil.getFullRectBg(UIConst.color_FB393F, UIConst.dp4)

        tvDialogNo?.setOnClickListener {
            // The current dialog is dismissed first, and the next step opens as a new instance
            // with the next style.
            dialog?.dismiss()
            when (style) {
                STYLE_NORMAL -> show(requireContext(), STYLE_RETAIN1)
                STYLE_RETAIN1 -> show(requireContext(), STYLE_RETAIN2)
                else -> activity?.finish()
            }
        }
        tvDialogYes?.setOnClickListener {
            dialog?.dismiss()
            if (style == STYLE_NORMAL) {
                // The callback is reset to a no-op after it runs, so a later accept cannot run it
                // twice.
                onBtnOkClickListener()
                onBtnOkClickListener = {}
            } else {
                show(requireContext(), STYLE_NORMAL)
            }
        }


        // A style outside 0..2 keeps the layout's default texts.
        when (style) {
            STYLE_NORMAL -> setupNormal()
            STYLE_RETAIN1 -> setupRetain1()
            STYLE_RETAIN2 -> setupRetain2()
        }
    }

    private fun setupNormal() {
        tvDialogContent?.apply {
            // LinkMovementMethod is needed for ClickableSpan clicks to reach onClick; the
            // transparent highlight hides the tap highlight on the links.
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
        }
        // The resource text and the two span arguments are passed in order to
        // SpanFormatter.format.
        tvDialogContent?.text = SpanFormatter.format(getString(R.string.privacy_dialog_content),
                "《用户服务协议》".toClickSpan(UIConst.color_FB393F) { NavigateHelper.toWebViewActivity(context, resources.getString(R.string.user_protocol), USER_PROTOCOL_URL) },
                "《隐私权政策》".toClickSpan(UIConst.color_FB393F) { NavigateHelper.toWebViewActivity(context, resources.getString(R.string.privacy_policy), PRIVACY_POLICY_URL) })
    }

    private fun setupRetain1() {
        tvDialogTitle?.text = getString(R.string.privacy_dialog_confirm_title)
        tvDialogContent?.text = getString(R.string.privacy_dialog_confirm_content)
        tvDialogYes?.text = getString(R.string.privacy_dialog_confirm_button_yes)
        tvDialogNo?.text = getString(R.string.privacy_dialog_confirm_button_no)
    }

    private fun setupRetain2() {
        tvDialogTitle?.text = getString(R.string.privacy_dialog_confirm_title)
        tvDialogContent?.text = getString(R.string.privacy_dialog_confirm_content2)
        tvDialogYes?.text = getString(R.string.privacy_dialog_confirm_button_yes)
        tvDialogNo?.text = getString(R.string.privacy_dialog_confirm_button_exit)
    }

    /**
     * Makes the whole receiver string one clickable span.
     */
    private fun String.toClickSpan(color: Int, listener: (() -> Unit)): SpannableStringBuilder {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener()
            }

            // Without a call to super, only the color is set, so the link draws with no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
            }
        }
        return SpannableStringBuilder(this).apply {
            setSpan(clickableSpan, 0, this@toClickSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    // Consume the back key so the dialog can only be closed through its buttons.
    private fun Dialog.forbidKeyboardDismiss() {
        setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returns true only for the back key, which consumes it; any other key returns
                // false and is handled as usual.
                return keyCode == KeyEvent.KEYCODE_BACK
            }
        })
    }

}
