/*
 * UniversalInputView inflates a layout that holds a text field, a left and a right button row and
 * a horizontal image strip, and rebuilds both rows each time updateData is called. Each button
 * config is routed by its type to a builder that creates a view, adds it to one row and records it
 * in a type-keyed map so callers can find it later. Text edits go through a single TextWatcher,
 * which notifies the text listener and switches the send icon. Image changes go through the
 * adapter's change callback, which shows or hides the strip and passes the full list on.
 * updateData must store the voice handler and extra info before it builds buttons, because the
 * voice builder reads both.
 */
package com.alibaba.lite.widget.input

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.adapter.InputImageAdapter
import com.alibaba.lite.event.ExtraInfo
import com.alibaba.lite.event.InputButtonConfig
import com.alibaba.lite.event.InputViewData
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.voice.IVoiceInputHandler
import com.alibaba.lite.voice.NextVoiceView
import com.alibaba.lite.voice.VoiceInputManager
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView

class UniversalInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 事件回调接口
    interface OnInputTextChangedListener {
        /**
         * Called after every edit with the whole current text, where isEmpty is true for both null
         * and zero-length text.
         */
        fun onTextChanged(text: String, isEmpty: Boolean)
    }

    interface OnSendClickListener {
        fun onSendClick()
    }

    interface OnButtonClickListener {
        /**
         * The config passed is the same one that built the clicked button, so callers can read its
         * url or other fields.
         */
        fun onButtonClick(type: String, config: InputButtonConfig)
    }

    interface OnImageChangedListener {
        /**
         * Receives the adapter's complete current list, not only the images that were added or
         * removed.
         */
        fun onImageChanged(images: List<Uri>)
    }

    // UI 结构
    val editText: TagEditText
    private val leftButtonsContainer: LinearLayout
    private val rightButtonsContainer: LinearLayout
    private val imageListRv: RecyclerView
    private val imageAdapter: InputImageAdapter

    // 语音输入管理器
    var voiceInputManager: VoiceInputManager? = null
        /**
         * Reset to null by setupButtons and replaced only when a voice config is built, so it
         * stays null if there is no voice button.
         */
        private set
    /**
     * Null unless a send config was built, and in that case updateSendIcon does nothing.
     */
    private var sendView: AlibabaImageView? = null
    private val imageService: ImageService = ServiceManager.get(ImageService::class.java)

    // 回调
    private var textChangedListener: OnInputTextChangedListener? = null
    private var sendClickListener: OnSendClickListener? = null
    private var buttonClickListener: OnButtonClickListener? = null
    private var imageChangedListener: OnImageChangedListener? = null

    // 扩展信息（用于语音输入）
    private var extraInfo: ExtraInfo? = null

    // 语音输入回调
    private var voiceHandler: IVoiceInputHandler? = null
    // 按钮 type → View 映射
    private val buttonViewMap = mutableMapOf<String, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_universal_input_box, this, true)
        editText = findViewById(R.id.universal_edit_text)
        leftButtonsContainer = findViewById(R.id.universal_left_buttons)
        rightButtonsContainer = findViewById(R.id.universal_right_buttons)
        imageListRv = findViewById(R.id.universal_image_list)
        // The remove lambda refers to imageAdapter itself, which works because it only runs on a
        // later click, after the field has been assigned.
        imageAdapter = InputImageAdapter { position -> imageAdapter.removeAt(position) }

        // After each change the strip's visibility follows the list, so removing the last image
        // sets it to GONE.
        imageAdapter.onImageListChanged = {
            imageListRv.visibility = if (imageAdapter.getImages().isEmpty()) View.GONE else View.VISIBLE
            imageChangedListener?.onImageChanged(imageAdapter.getImages())
        }

        imageListRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        imageListRv.addItemDecoration(ImageItemDecoration())
        imageListRv.adapter = imageAdapter

        // The watcher is registered only once, here, so it keeps working across repeated
        // updateData calls.
        setupTextWatcher()
    }

    /**
     * 通过 InputViewData 刷新输入框内容和按钮
     */
    fun updateData(data: InputViewData, voiceHandler: IVoiceInputHandler? = null) {
        // Both values must be set before setupButtons, because addVoiceButtonInternal passes them
        // to the new VoiceInputManager.
        this.voiceHandler = voiceHandler
        this.extraInfo = data.extraInfo
        // When the keyword is null or empty, only the hint changes and any existing text is kept.
        // Otherwise the text is replaced and the cursor moved to its end.
        if (data.keyword.isNullOrEmpty()) {
            editText.hint = data.placeholder ?: ""
        } else {
            editText.setText(data.keyword)
            editText.setSelection(data.keyword?.length ?: 0)
            // This runs against the previous send view, because the new one, built later in
            // setupButtons, takes its icon from the field's text when it is created.
            updateSendIcon(false)
        }
        imageAdapter.maxImageCount = data.maxImg
        setupButtons(data.leftButtons, data.rightButtons)
    }

    fun setHint(hint: String?) {
        editText.hint = hint ?: ""
    }

    private fun setupButtons(leftButtons: List<InputButtonConfig>?, rightButtons: List<InputButtonConfig>?) {
        // Everything from the previous configuration is dropped first, so stale views, the old
        // voice manager and the old send reference never survive a rebuild.
        leftButtonsContainer.removeAllViews()
        rightButtonsContainer.removeAllViews()
        voiceInputManager = null
        sendView = null
        buttonViewMap.clear()

        // Config order sets the order of views within each row.
        leftButtons?.forEach { addButtonFromConfig(it, true) }
        rightButtons?.forEach { addButtonFromConfig(it, false) }
    }

    /**
     * 根据 type 路由到对应的创建方法
     */
    private fun addButtonFromConfig(config: InputButtonConfig, isLeft: Boolean) {
        // Any unrecognised type falls through to a plain 20dp icon button, so a config with a new
        // type string still renders.
        when (config.type) {
            TYPE_SEND -> addSendButtonInternal(config, isLeft)
            TYPE_CAMERA, TYPE_MYAI -> addDrawableButtonInternal(config, isLeft)
            TYPE_VOICE -> addVoiceButtonInternal(config, isLeft)
            else -> addIconButtonInternal(config, isLeft)
        }
    }

    // ==================== 各类按钮创建方法 ====================

    /**
     * 创建普通图标按钮
     */
    private fun addIconButtonInternal(config: InputButtonConfig, isLeft: Boolean) {
        val iconView = AlibabaImageView(context)
        val margin = dp(16)
        val params = LinearLayout.LayoutParams(dp(20), dp(20)).apply {
            // A left-row icon gets its 16dp gap on the end side and a right-row icon on the start
            // side. At density 2 that gap is 32px.
            if (isLeft) marginEnd = margin else marginStart = margin
        }
        iconView.layoutParams = params
        // With no icon the view stays blank, but it is still added and clickable.
        if (!config.icon.isNullOrEmpty()) {
            imageService.bindImage(iconView, config.icon)
        }
        // The generic listener is notified before any url navigation, and both happen on every
        // click.
        iconView.setOnClickListener {
            buttonClickListener?.onButtonClick(config.type, config)
            config.url?.let { url ->
                LoginChecker.gotoUrlWithLoginCheck(url, iconView.context, true, true, false)
            }
        }
        (if (isLeft) leftButtonsContainer else rightButtonsContainer).addView(iconView)
        buttonViewMap[config.type] = iconView
    }

    /**
     * 创建带 drawableRes 的按钮（camera / myai）
     */
    private fun addDrawableButtonInternal(config: InputButtonConfig, isLeft: Boolean) {
        val drawableView = AlibabaImageView(context)
        val params = LinearLayout.LayoutParams(dp(20), dp(20)).apply {
            // The margin always goes on the end side, whichever row the button is in, unlike in
            // addIconButtonInternal.
            marginEnd = dp(16)
        }
        drawableView.layoutParams = params
        // A non-zero drawableRes takes precedence, and the icon url is used only when the drawable
        // is 0.
        if (config.drawableRes != 0) {
            drawableView.setBackgroundResource(config.drawableRes)
        } else if (!config.icon.isNullOrEmpty()) {
            imageService.bindImage(drawableView, config.icon)
        }
        drawableView.setOnClickListener {
            buttonClickListener?.onButtonClick(config.type, config)
            config.url?.let { url ->
                LoginChecker.gotoUrlWithLoginCheck(url, drawableView.context, true, true, false)
            }
        }
        (if (isLeft) leftButtonsContainer else rightButtonsContainer).addView(drawableView)
        buttonViewMap[config.type] = drawableView
    }

    /**
     * 创建语音按钮
     */
    private fun addVoiceButtonInternal(config: InputButtonConfig, isLeft: Boolean) {
        // The voice view starts hidden. It is added to the FrameLayout after the Button, so it is
        // drawn on top of the static icon when shown.
        val nextvoiceView = NextVoiceView(context, null)
        nextvoiceView.layoutParams = FrameLayout.LayoutParams(dp(22), dp(22))
        nextvoiceView.visibility = GONE
        val voiceIconView = Button(context)
        voiceIconView.layoutParams = FrameLayout.LayoutParams(dp(22), dp(22))
        voiceIconView.setBackgroundResource(R.drawable.home_search_voice)
        // 图标和语音按钮叠加
        val container = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = dp(14)
            }
            addView(voiceIconView)
            addView(nextvoiceView)
        }
        (if (isLeft) leftButtonsContainer else rightButtonsContainer).addView(container)
        // The container, not the inner views, is what findButtonByType returns for TYPE_VOICE.
        buttonViewMap[TYPE_VOICE] = container
        // 语音输入初始化
        voiceInputManager = VoiceInputManager(
                nextvoiceView,
                voiceIconView,
                editText,
                extraInfo?.spmCnt ?: "",
                extraInfo?.pageName ?: "",
                extraInfo?.scene,
                voiceHandler)
    }

    /**
     * 创建发送按钮
     */
    private fun addSendButtonInternal(config: InputButtonConfig, isLeft: Boolean) {
        val sendImgView = AlibabaImageView(context)
        sendImgView.layoutParams = LinearLayout.LayoutParams(dp(22), dp(22))
        // Keeping this reference lets the text watcher and updateData switch the icon later.
        this.sendView = sendImgView
        // The icon starts in the state that matches any text already in the field.
        imageService.bindImage(sendImgView, if (editText.text.isNullOrEmpty()) SEND_ICON_EMPTY else SEND_ICON_ACTIVE)
        // A send click only notifies the send listener and does not call buttonClickListener or
        // open any url.
        sendImgView.setOnClickListener { sendClickListener?.onSendClick() }
        (if (isLeft) leftButtonsContainer else rightButtonsContainer).addView(sendImgView)
        buttonViewMap[TYPE_SEND] = sendImgView
    }

    // ==================== 发送按钮状态 ====================

    fun updateSendIcon(isEmpty: Boolean) {
        // Does nothing until a send button exists. The image is rebound even when its state has
        // not changed.
        val sendView = sendView ?: return
        imageService.bindImage(sendView, if (isEmpty) SEND_ICON_EMPTY else SEND_ICON_ACTIVE)
    }

    // ==================== 按钮查询 ====================

    fun findButtonByType(type: String): View? = buttonViewMap[type]

    /**
     * Returns an empty string instead of null when the field has no text.
     */
    fun getTextContent(): String = editText.text?.toString() ?: ""

    fun getHintContent(): String = editText.hint?.toString() ?: ""

    // ==================== 事件监听 ====================

    fun setOnInputTextChangedListener(listener: OnInputTextChangedListener?) {
        textChangedListener = listener
    }

    fun setOnSendClickListener(listener: OnSendClickListener?) {
        sendClickListener = listener
    }

    fun setOnButtonClickListener(listener: OnButtonClickListener?) {
        buttonClickListener = listener
    }

    fun setOnImageChangedListener(listener: OnImageChangedListener?) {
        imageChangedListener = listener
    }

    // ==================== 图片操作 ====================

    fun addImages(uris: List<Uri>) {
        imageAdapter.addImages(uris)
    }

    fun getSelectedImages(): List<Uri> = imageAdapter.getImages()

    // ==================== 键盘控制 ====================

    fun showKeyboard() {
        editText.requestFocus()
        // The request for the soft input is posted 100ms later on the view's message queue, after
        // the focus request.
        editText.postDelayed({
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun insertShop(channel: String, type: String, name: String) {
        editText.insertShopTag(channel, type, name)
    }

    fun insertText(text: String) {
        editText.insertPlainText(text)
    }

    fun exportContent(): List<InputToken> {
        // Returns the tokens reported by the field itself, which callers can use instead of the
        // flat string from getTextContent.
        return editText.exportTokens()
    }

    // ==================== 内部方法 ====================

    private fun setupTextWatcher() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                // Null and zero-length text both count as empty, matching what the listener is
                // told.
                val isEmpty = s.isNullOrEmpty()
                textChangedListener?.onTextChanged(text, isEmpty)
                // This runs on every keystroke, so the send icon always reflects the latest text.
                updateSendIcon(isEmpty)
            }
        })
    }

    /**
     * The result is truncated, not rounded. For example, 22dp at density 2.75 gives 60.5, which
     * becomes 60px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private inner class ImageItemDecoration : RecyclerView.ItemDecoration() {
        // The 8dp gap is computed once, when the decoration is created.
        private val gap = (8 * resources.displayMetrics.density).toInt()
        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            // Only items after the first get a left gap, and a view with no adapter position (-1)
            // gets none.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = gap
            }
        }
    }

    companion object {
        /**
         * The send icon is chosen between these two addresses by whether the field is empty.
         */
        private const val SEND_ICON_EMPTY = "https://gw.alicdn.com/imgextra/i3/O1CN01Bdddg61wGkpjEFam3_!!6000000006281-2-tps-44-44.png"
        private const val SEND_ICON_ACTIVE = "https://gw.alicdn.com/imgextra/i3/O1CN01jkDSWj25hADHKhhup_!!6000000007557-2-tps-44-44.png"

        // 按钮类型常量
        const val TYPE_VOICE = "voice"
        /**
         * The type constants are matched against config.type in addButtonFromConfig and used as
         * keys in buttonViewMap.
         */
        const val TYPE_SEND = "send"
        const val TYPE_CAMERA = "camera"
        const val TYPE_MYAI = "myai"
    }
}
