/*
 * A chat screen's bottom input bar. It inflates its layout, wires the click and key listeners, and
 * switches between two states: a collapsed display state (tips text, voice or text hint) and an
 * expanded editing state with an EditText and the soft keyboard. Sending packs the text, tag info
 * and params into a JSONObject and fires SEND_TEXT on the container, so setContentData must supply
 * the container, speech view and unfocus overlay before those paths do anything. Keyboard height
 * callbacks animate the bottom margin, and a hide restores the collapsed state through
 * resetViewStatus. A welcome or v1 request, chosen by rpcType, fills the instruction strip and
 * forwards its results to the container.
 */
package com.alibaba.wireless.yuanbao.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.yuanbao.container.Event
import com.alibaba.wireless.yuanbao.container.IContainer
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.data.Param
import com.alibaba.wireless.yuanbao.util.AIBussiness
import com.alibaba.wireless.yuanbao.util.Constant
import com.alibaba.wireless.yuanbao.util.InputRichUtils
import com.alibaba.wireless.yuanbao.util.SPYuanBaoHelper
import com.alibaba.wireless.yuanbao.view.bottomview.BottomDxView

/**
 * The layout must be laid out by a parent whose params are ViewGroup.MarginLayoutParams, because
 * onKeyboardHeightChanged casts layoutParams to that type.
 */
class YuanBaoBottomBarViewV2(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val TAG = "YuanBaoBottomBarViewV2"

    private var mRootView: View? = null

    /**
     * Guards the Enter key against double sends. It is set when Enter triggers a send and cleared
     * by a 2000 ms delayed post inside actionSendMessage.
     */
    private var iRepeat: Boolean? = false
    private var relBottom: RelativeLayout? = null
    private var relBottomStyle: FrameLayout? = null
    private var relShadowView : RelativeLayout? = null
    private var tvNormalView: TextView? = null
    private var tvTipsInfoView: TextView? = null
    private var aiImageVoice: ImageView? = null
    private var aiClean: ImageView? = null
    private var aiStreamStop: ImageView? = null
    private var aiImgInput: ImageView? = null
    private var fraInputFocus: FrameLayout? = null
    private var editInputFocus: EditText? = null
    private var imageSend: ImageView? = null
    private var frmClickable: FrameLayout? = null
    private var bottomDxView : BottomDxView? = null
    private var speechView: VoiceResultHaflViewV2? = null
    /**
     * While this is not true, taps on the frmClickable overlay only show a toast. openSpeechView
     * sets it to true, and setVoiceViewShow sets it from outside.
     */
    private var showSpeechPage : Boolean? = false
    /**
     * Cached copy of the "lastSpeechOption" preference, refreshed in setBottomViewStyle. True
     * selects the voice-first layout: aiImgInput is shown and the text hint and voice icon are
     * hidden.
     */
    private var speechFeature: Boolean? = false
    private var showUnFocus: FrameLayout? = null
    /**
     * Set by onKeyboardHeightChanged. setFrmIsUnClick reads it to pick a 500 ms or 0 ms delay
     * before updating the stream icons.
     */
    private var keyboardShow: Boolean? = false
    /**
     * Debounce flag for resetViewStatus. hideKeyboard and the keyboard-hide callback can both
     * trigger a reset, and only the first call within 200 ms runs.
     */
    private var keyboardInputStatus: Boolean? = false
    /**
     * Draft text kept when the bar collapses without sending. setEditInputFocus restores it into
     * the EditText, and an empty string means there is no draft.
     */
    private var tempTextStr: String? = null
    /**
     * True places the instruction strip above the input row. frameTool toggles it, and a keyboard
     * hide resets it to true.
     */
    private var isBottomDxViewOnTop = true
    /**
     * True while a reply is streaming. It shows the stop icon and overlay and keeps both voice
     * icons hidden.
     */
    private var streamRequest: Boolean? = false
    /**
     * Marks that the current collapse follows a send, so resetViewStatus discards the typed text
     * instead of keeping it as a draft. resetViewStatus clears it again.
     */
    private var clickSend: Boolean? = false
    private var mContainer: IContainer? = null
    private var linearRootView: LinearLayout? = null
    private var imageService: ImageService? = null
    private var toolBoxIcon: AlibabaImageView? = null
    private var frameTool: FrameLayout ? = null
    private var frameTag: FrameLayout ? = null
    private var imageDepthSearch : ImageView ? = null
    private var imageHashTag: AlibabaImageView? = null
    private var tvTag :TextView? = null
    private var linInputHashTag: LinearLayout? = null
    private var bottomSpeechStyle : FrameLayout? = null
    private var inputRichUtils :InputRichUtils ? = null
    var botDisplayType = "chat"
    /**
     * "v1" routes startRequest to requestV1Type; any other value uses the welcome request.
     */
    var rpcType = ""
    /**
     * Merged into the send params after inputType and quickInstruction, so its keys override those
     * two. resetInputViewData sets it back to null.
     */
    private var extraParam :JSONObject? = null
    init {
        val inflater = LayoutInflater.from(getContext())
        // Passing true for attachToRoot makes the inflated views children of this FrameLayout,
        // which lets the findViewById calls below find them.
        mRootView = inflater.inflate(R.layout.activity_bottom_view_v2, this, true)
        initBottomBarViewV2()
    }

    /**
     * Each cast is non-null, so a layout that lacks any of these ids throws during construction
     * rather than leaving a null field.
     */
    private fun initBottomBarViewV2(){
        imageService = ServiceManager.get(ImageService::class.java)
        linearRootView = findViewById<View>(R.id.linear_layout) as LinearLayout
        bottomDxView = findViewById<View>(R.id.bottom_instruct) as BottomDxView
        relBottom  = findViewById<View>(R.id.rel_bottom) as RelativeLayout
        relBottomStyle  = findViewById<View>(R.id.bottom_bar_style) as FrameLayout
        relShadowView = findViewById<View>(R.id.rel_showdow_style) as RelativeLayout
        bottomSpeechStyle = findViewById<View>(R.id.fra_speech_touch_style) as FrameLayout
        aiImageVoice  = findViewById<View>(R.id.ai_image_recorde) as ImageView
        aiClean  = findViewById<View>(R.id.ai_clean) as ImageView
        aiImgInput  = findViewById<View>(R.id.img_input) as ImageView
        tvTipsInfoView   = findViewById<View>(R.id.tv_tips_info) as TextView
        tvNormalView   = findViewById<View>(R.id.tv_nomal_info) as TextView
        aiStreamStop  = findViewById<View>(R.id.img_stream_sop) as ImageView
        fraInputFocus   = findViewById<View>(R.id.fra_input_focus) as FrameLayout
        editInputFocus   = findViewById<View>(R.id.edit_input_focus) as EditText
        imageSend = findViewById<View>(R.id.image_send_icon) as ImageView
        frmClickable = findViewById<View>(R.id.frl_clickable) as FrameLayout
        frameTag = findViewById<View>(R.id.frameTag) as FrameLayout
        imageDepthSearch = findViewById<View>(R.id.image_depth_search) as ImageView
        toolBoxIcon = findViewById<View>(R.id.tool_box_icon) as AlibabaImageView
        frameTool = findViewById<View>(R.id.frame_tool) as FrameLayout
        linInputHashTag  = findViewById<View>(R.id.lin_input_hashtag) as LinearLayout
        imageHashTag =  findViewById<View>(R.id.image_hash_tag) as AlibabaImageView
        tvTag =  findViewById<View>(R.id.tv_tag) as TextView
        initData()
    }

    /**
     * Binds the two static icons and registers the listeners. inputRichUtils is created last
     * because it needs bottomDxView and editInputFocus; until then the listeners' safe calls on it
     * do nothing.
     */
    private fun initData() {
        imageService?.bindImage(imageHashTag,  hashTagUrl)
        imageService?.bindImage(toolBoxIcon,  toolBoxAddIconUrl)
        // This overlay becomes visible while streaming or in speech mode and swallows taps on the
        // controls beneath it. The toast appears only when the speech page is not showing.
        frmClickable?.setOnClickListener{
            if(showSpeechPage != true){
                ToastUtil.showToast("正在回答中，请稍后再试")
            }
        }
        aiClean?.setOnClickListener{
            mContainer?.fireEvent(Event.CLEAR_HISTORY, null)
        }
        aiImgInput?.setOnClickListener {
            setInputPaddingTop()
        }
        imageSend?.setOnClickListener {
            actionSendMessage()
        }
        fraInputFocus?.setOnClickListener {
            if(editInputFocus?.hasFocus() == false){
                setInputPaddingTop()
            }
        }
        // Flips the strip and input row order. setDxViewsInOrder ignores the reorder until
        // bottomToolComponentData has arrived.
        frameTool?.setOnClickListener {
            isBottomDxViewOnTop = !isBottomDxViewOnTop
            setDxViewsInOrder(isBottomDxViewOnTop)
        }

        // Opens speech in non-touch mode and saves the voice preference, so the next collapse
        // through setBottomViewStyle shows the voice layout.
        aiImageVoice?.setOnClickListener {
            openSpeechView(false)
            SPYuanBaoHelper.setBoolean(context, "lastSpeechOption", true)
        }
        // The stop icon restores whichever idle icon matches speechFeature before asking the
        // container to stop the stream.
        aiStreamStop?.setOnClickListener {
            aiStreamStop?.setVisibility(View.GONE)
            if(speechFeature == true){
                aiImgInput?.setVisibility(View.VISIBLE)
            }else{
                aiImageVoice?.setVisibility(View.VISIBLE)
                tvNormalView?.setVisibility(View.VISIBLE)
            }
            mContainer?.stopStream()
        }
        // In voice mode a tap on the shadow area opens speech in touch mode; otherwise it expands
        // the text input.
        relShadowView?.setOnClickListener {
            if(speechFeature == true){
                openSpeechView(true)
            }else{
                setInputPaddingTop()
            }
        }

        editInputFocus?.setOnKeyListener (object :View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // With text present, Delete is consumed and routed to inputRichUtils.inputDelete
                // only while a placeholder or tag is active. On empty text the first Delete only
                // arms nextDelHideIcon, and the next one clears the intention and hides the tag.
                // For example, with a tag shown and an empty field, the first press does nothing
                // visible and the second removes the tag.
                if (keyCode == KeyEvent.KEYCODE_DEL && event!!.action == KeyEvent.ACTION_DOWN) {
                    val inputStr = editInputFocus?.getText().toString();
                    if(inputStr.length != 0) {
                        if(inputRichUtils?.isPlaceHolder == true|| inputRichUtils?.isInputTag == true){
                            inputRichUtils?.inputDelete(inputStr)
                            return true
                        }
                    }
                    else{
                        if(nextDelHideIcon){
                            inputRichUtils?.resetIntention()
                            hideDepthSearchIcon(true)
                        }
                        nextDelHideIcon = true
                    }
                }else if(event!!.keyCode == KeyEvent.KEYCODE_ENTER){
                    if (iRepeat != true) {
                        iRepeat = true;
                        actionSendMessage();
                    }
                    return  true
                }
                return false
            }
        })
        inputRichUtils = if(editInputFocus != null && bottomDxView != null){ InputRichUtils(this, bottomDxView!!,editInputFocus!!)}else{null}
    }

    /**
     * Arms the two-step delete on empty input described in the key listener.
     */
    private var nextDelHideIcon = false

    /**
     * Applies the 6 dp top padding that matches the hidden-tag state, then expands the bar.
     */
    private fun setInputPaddingTop() {
        editInputFocus?.setPadding(0, DisplayUtil.dipToPixel(6f), 0, DisplayUtil.dipToPixel(12f))
        setEditInputFocus()
    }

    /**
     * Hides the instruction strip and shows the overlays, then hides the keyboard, which also
     * collapses the bar through resetViewStatus. The context must be an Activity or the cast
     * throws.
     */
    private fun openSpeechView(speechTouch:Boolean){
        showSpeechPage = true
        speechView?.setVisibility(View.VISIBLE)
        frmClickable?.setVisibility(View.VISIBLE)
        showUnFocus?.setVisibility(View.VISIBLE)
        updateRelLiableStatus(false)
        hideKeyboard(context as Activity)
        speechView?.initSpeech(speechTouch);
    }

    /**
     * Sets clickSend first, so the collapse that follows clears the draft.
     */
    private fun actionSendMessage(){
        clickSend = true
        // Every '#' is removed before the empty check, so input like "##" sends nothing, and
        // "#shoes#" becomes "shoes".
        var editInputContent = editInputFocus?.getText().toString().replace("#", "")
        if(TextUtils.isEmpty(editInputContent)){
            return
        }
        if(TextUtils.isEmpty(editInputContent)){
            editInputContent = ""
        }
        var sendText: String? = editInputContent
        var quickInstruction = ""
        var type = "text"
        // When rich input is active, sendDepthTextBefore may replace the text and supply
        // actionType and quickInstruction, but only if its depthSearch flag is true; otherwise
        // plain "text" is sent.
        if(inputRichUtils != null && inputRichUtils?.isInputTag == true || inputRichUtils?.isPlaceHolder == true || inputRichUtils?.inputNormalStyle == true){
            val depthSendText = inputRichUtils?.sendDepthTextBefore(editInputContent)
            if(depthSendText != null && depthSendText.getBooleanValue("depthSearch")){
                sendText = depthSendText.getString("depthSendText")
                type = depthSendText.getString("actionType")
                quickInstruction = depthSendText.getString("quickInstruction")
            }
        }
        sendTextMessage(sendText, type, quickInstruction)
        inputRichUtils?.resetIntention()
        hideKeyboard(context as Activity)
        // Releases the Enter guard 2000 ms later, so repeated Enter presses in that window are
        // ignored.
        Handler_.getInstance().postDelayed({run({
            iRepeat = false
        })}, 2000)
    }

    /**
     * Must be called before sending, clearing or streaming has any effect, since all of those go
     * through mContainer. It also hands the container and this bar to bottomDxView.
     */
    fun setContentData(container: IContainer?, iSpeechView: VoiceResultHaflViewV2?, unFocusView: FrameLayout?) {
        mContainer = container;
        speechView = iSpeechView;
        showUnFocus = unFocusView;
        bottomDxView?.setInputTopViewParams(container,this)
    }

    fun onLayoutProtocolArrive(netResult: NetResult){
        bottomDxView?.onLoadProtocolArrive(netResult)
    }

    /**
     * Shows the instruction strip and re-applies the voice or text style from the saved
     * preference.
     */
    fun setTipsViewVisible(){
        updateRelLiableStatus(true)
        setBottomViewStyle()
    }

    fun setVoiceViewShow(bShow: Boolean?){
        showSpeechPage = bShow;
    }

    /**
     * bClick true means a reply is streaming. The overlay changes at once, but the icon update is
     * posted: 500 ms later when the keyboard is up, otherwise with no delay. Either way it runs
     * after the current work, including any collapse.
     */
    fun setFrmIsUnClick(bClick: Boolean?){
        streamRequest = bClick
        if(streamRequest == true){
            frmClickable?.setVisibility(View.VISIBLE)
        }else{
            frmClickable?.setVisibility(View.GONE)
        }
        val delayedTime = if(keyboardShow == true)500L else 0L
        Handler_.getInstance().postDelayed({run({
            updateStreamStatus()
        })}, delayedTime)
    }

    /**
     * Switches to the editing state. It restores the draft with the cursor at its end, shows the
     * tag row only when a tagType or tagText is set, then requests focus before asking the input
     * method to show the keyboard.
     */
    fun setEditInputFocus() {
        relBottomStyle?.setVisibility(View.GONE)
        tvTipsInfoView?.setVisibility(View.GONE)
        fraInputFocus?.setVisibility(View.VISIBLE)

        bottomDxView?.setBottomVisibleStatus()
        bottomDxView?.closeTipsPopup()
        relBottom?.setBackgroundColor(Color.parseColor("#FFFFFF"))
        val sequence: CharSequence? = tempTextStr
        if (tempTextStr != null && !TextUtils.isEmpty(sequence)) {
            editInputFocus?.setText(sequence)
            editInputFocus?.setSelection(tempTextStr!!.length)
        }
        editInputFocus?.setTextColor(Color.parseColor("#222222"));
        if(!TextUtils.isEmpty(inputRichUtils?.tagType) || !TextUtils.isEmpty(inputRichUtils?.tagText) ){
            hideDepthSearchIcon();
        }else{
            hideDepthSearchIcon(true);
        }
        editInputFocus?.requestFocus()
        val imm: InputMethodManager =context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editInputFocus, InputMethodManager.SHOW_IMPLICIT)
    }

    fun updateWindowToChat(){
        bottomDxView?.chatToWindowTipPop()
    }

    /**
     * Passes the current EditText contents to inputRichUtils as the placeholder text alongside the
     * selection.
     */
    fun responderInputV2(selectObject: JSONObject?, chatData: DXChatData?,currentIndex:Int?){
        val inputPlaceHolder  = editInputFocus?.getText().toString()
        inputRichUtils?.responderInputV2(selectObject,chatData,currentIndex,inputPlaceHolder);
    }

    /**
     * The SEND_TEXT payload has the shape {text, tagType, tagText, params:{inputType,
     * quickInstruction, plus extraParam}}. For "speech" the intention is reset first, so the tag
     * fields read below reflect that reset.
     */
    fun sendTextMessage(showText: String?,actionType:String?,quickInstruction:String) {
        if(TextUtils.equals("speech",actionType)){
            inputRichUtils?.resetIntention()
        }
        val param = JSONObject()
        param["inputType"] = actionType.toString()
        param["quickInstruction"] = quickInstruction
        if(extraParam != null){
            param.putAll(extraParam!!)
        }

        val obj = JSONObject()
        obj["text"] = showText.toString()
        obj["tagType"] = inputRichUtils?.tagType
        obj["tagText"] = inputRichUtils?.tagText
        obj["params"] = param
        mContainer?.fireEvent(Event.SEND_TEXT, obj)
    }

    /**
     * A positive height animates the bottom margin from 0 to that height over 300 ms; for example,
     * 800 makes the margin climb to 800 px. It also saves the text-mode preference. Zero or less
     * sets the margin directly and collapses the bar.
     */
    fun onKeyboardHeightChanged(height: Int) {

        if (height > 0) {//键盘显示
            // 键盘弹出时，增加包裹的 margin
            keyboardShow = true
            SPYuanBaoHelper.setBoolean(context, "lastSpeechOption", false)


            val valueAnimator = ValueAnimator.ofInt(0, height).apply {
                duration = 300
                addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue as Int
                    // 执行动画更新逻辑
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = animatedValue
                    setLayoutParams(params)
                }
            }
            valueAnimator.start()
        } else {//键盘隐藏
            keyboardShow = false

            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = height
            setLayoutParams(params)
            // A keyboard hide always puts the strip back above the input row before the collapse
            // re-adds the views.
            isBottomDxViewOnTop = true
            Constant.deathSearchInput = false;
            resetViewStatus();
        }
    }

    /**
     * The keyboard is hidden through the focused view's window token; if nothing has focus, no
     * hide request is made, but the view state is still reset.
     */
    fun hideKeyboard(activity: Activity){
        Constant.deathSearchInput = false;
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentFocusView = activity.currentFocus
        currentFocusView?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
        resetViewStatus()
    }

    /**
     * Collapses the bar. Unsent text becomes the draft and is shown dark in tvNormalView; after a
     * send or with an empty field the hint is shown grey and the draft is cleared. Then the tag
     * row is hidden, the strip is put on top, the input is reset and the mode style is re-applied.
     */
    private fun resetViewStatus() {
        if(keyboardInputStatus == true)return
        keyboardInputStatus = true
        Handler_.getInstance().postDelayed({run({
            keyboardInputStatus = false
        })}, 200)
        if(clickSend != true && !TextUtils.isEmpty(editInputFocus?.text.toString())){
            tempTextStr = editInputFocus?.text.toString()
            tvNormalView?.setText(tempTextStr)
            tvNormalView?.setTextColor(Color.parseColor("#222222"))
        }else{
            tempTextStr = ""
            tvNormalView?.setText("有问题尽管问我~")
            tvNormalView?.setTextColor(Color.parseColor("#CCCCCC"))
        }
        clickSend = false
        relBottomStyle?.setVisibility(View.VISIBLE)
        tvTipsInfoView?.setVisibility(View.VISIBLE)
        fraInputFocus?.setVisibility(View.GONE)
        frameTag?.setVisibility(View.GONE);
        setDxViewsInOrder(true)
        resetInputViewData();
        inputRichUtils?.resetDepthStatus()
        setBottomViewStyle()
    }

    /**
     * Clears the EditText only when there is no draft, so an unsent draft survives the collapse
     * and stays in the field.
     */
    private fun resetInputViewData() {
        extraParam = null
        if(TextUtils.isEmpty(tempTextStr)){
            editInputFocus?.setHint("有问题尽管问我~");
            editInputFocus?.setText("")
        }
        editInputFocus?.setPadding(0, DisplayUtil.dipToPixel(6f), 0, DisplayUtil.dipToPixel(12f))
    }

    /**
     * Applies a voice-first or text-first layout from the saved preference. With true, aiImgInput
     * and the speech style are visible, tvNormalView and the voice icon are gone, and the
     * background is removed. With false the visibilities are reversed and the rounded background
     * drawable is set. The voice icon stays hidden while streaming either way.
     */
    private fun setBottomViewStyle() {
        speechFeature =  SPYuanBaoHelper.getBoolean(context, "lastSpeechOption")
        if (speechFeature != null) {
            val visibilityValue1 = if (speechFeature as Boolean) View.VISIBLE else View.GONE
            val visibilityValue2 = if (speechFeature as Boolean) View.GONE else View.VISIBLE
            if(streamRequest == true){
                aiImageVoice?.setVisibility(View.GONE)
            }else{
                aiImageVoice?.setVisibility(visibilityValue2)
            }

            aiImgInput?.setVisibility(visibilityValue1)
            bottomSpeechStyle?.setVisibility(visibilityValue1)

            tvNormalView?.setVisibility(visibilityValue2)
            relShadowView?.setBackground(if(speechFeature as Boolean) null else resources.getDrawable(R.drawable.ai_edit_text_bg_shape,null))
        }
    }

    /**
     * Streaming shows only the stop icon. Otherwise the idle icons follow speechFeature, matching
     * setBottomViewStyle.
     */
    private fun updateStreamStatus() {
        aiStreamStop?.setVisibility(if (streamRequest == true) View.VISIBLE else View.GONE)
        if (streamRequest == true) {
            aiImgInput?.setVisibility(View.GONE)
            aiImageVoice?.setVisibility(View.GONE)
        } else {
            aiImgInput?.setVisibility(if (speechFeature == true) View.VISIBLE else View.GONE)
            aiImageVoice?.setVisibility(if (speechFeature == true) View.GONE else View.VISIBLE);
            tvNormalView?.setVisibility(if (speechFeature == true) View.GONE else View.VISIBLE)
        }
    }
    /**
     * The "v1" check is case-sensitive; every other rpcType, including the empty default, uses the
     * welcome request.
     */
    fun startRequest(param: Param) {
        if ("v1" == rpcType) {
            getV1RequestData(param)
        } else {
            getTipRequestData(param)
        }
    }

    /**
     * Reads data.data.pilotWelcomeContentCardList.model. If the request fails or any level is
     * missing, the hosting Activity is finished on the handler instead of reporting data.
     */
    private fun getV1RequestData(param: Param) {
        AIBussiness.requestV1Type(param, object: NetDataListener{
            override fun onDataArrive(netResult: NetResult) {
                var data:JSONObject? = null
                if(netResult.isSuccess() && netResult.isApiSuccess()){
                    val pojo = netResult.data as POJOResponse
                    data = pojo.getData() as JSONObject
                }
                val chatData = data?.getJSONObject("data")
                val pilotWelcomeContentCardList = chatData?.getJSONObject("pilotWelcomeContentCardList")
                val model = pilotWelcomeContentCardList?.getJSONObject("model")
                if(model != null){
                    onV1DataArrive(model)
                }else{
                    //需要finish页面
                    Handler_.getInstance().post{
                        if(context is Activity){
                            (context as Activity).finish()
                        }
                    }
                }
            }

            override fun onProgress(desc: String?, size: Int, total: Int) {}

        })
    }

    /**
     * Reads the chat section of the welcome response: bottomComponent drives the instruction strip
     * and keyboardToolCardList becomes bottomToolComponentData. Greet data goes to the container,
     * and onWelcomeDataArrive runs even when data is null.
     */
    private fun getTipRequestData(param: Param) {
        AIBussiness.welcomeRequest(param ,object : NetDataListener {
            override fun onDataArrive(netResult: NetResult) {
                var data:JSONObject? = null
                if(netResult.isSuccess() && netResult.isApiSuccess()){
                    val pojo = netResult.data as POJOResponse
                    data = pojo.getData() as JSONObject
                }
                if(data != null){
                    if(data.containsKey("chat")){
                        val bottomComponentData = data.getJSONObject("chat").getJSONObject("bottomComponent")
                        this@YuanBaoBottomBarViewV2.bottomToolComponentData =
                            data.getJSONObject("chat").getJSONObject("keyboardToolCardList")
                        // bottomInstructionList is stored as a JSON string and parsed here; its
                        // size later decides whether the strip is shown with content.
                        val instructionArray = JSONArray.parseArray(bottomComponentData?.getString("bottomInstructionList"),JSONObject::class.java)
                        if(bottomComponentData?.containsKey("aiBotNoticeVo") == true) {
                            val aiBotNoticeVo = data.getJSONObject("chat").getJSONObject("bottomComponent").getJSONObject("aiBotNoticeVo")
                            // A malformed lastingTime is ignored and bottomDxView keeps its
                            // previous value.
                            try {
                                if (aiBotNoticeVo.containsKey("lastingTime")) {
                                    bottomDxView?.lastingTime = aiBotNoticeVo.getIntValue("lastingTime")
                                }
                            } catch (e: Exception) {
                            }
                        }
                        // The strip is built on the handler; an empty or missing instruction list
                        // only updates its visibility without adding the instruction views.
                        Handler_.getInstance().post(Runnable {
                            if(instructionArray != null && instructionArray.size > 0){
                                initBottomDxView(bottomComponentData,true);
                            }else{
                                initBottomDxView(bottomComponentData,false);
                            }
                        })
                        mContainer?.fireEvent(
                            Event.NEW_GREET_DATA_ARRIVE,
                            data.getJSONObject("greet")
                        )
                    }

                }
                onWelcomeDataArrive(data)
            }

            override fun onProgress(desc: String?, size: Int, total: Int) {}

        })
    }

    /**
     * Both arrival methods post through Handler_ before firing, so the event is delivered
     * asynchronously, never within the network callback's call stack.
     */
    fun onWelcomeDataArrive(data: JSONObject?) {
        Handler_.getInstance().post { mContainer?.fireEvent(Event.WELCOME_DATA_ARRIVE, data) }
    }

    fun onV1DataArrive(data: JSONObject?) {
        Handler_.getInstance().post { mContainer?.fireEvent(Event.V1_DATA_ARRIVE, data) }
    }

    /**
     * Stays null until a welcome response with a chat section arrives. While null,
     * setDxViewsInOrder only sets the background and leaves the child order alone.
     */
    private var bottomToolComponentData : JSONObject ? = null

    /**
     * showView true fills bottomDxView with both component objects before addInstructDxView builds
     * it; false only calls the no-argument visibility update.
     */
    fun initBottomDxView(bottomComponentData :JSONObject?,showView:Boolean){
        if(showView){
            bottomDxView?.setBottomVisibleStatus(true);
            bottomDxView?.bottomComponentData = bottomComponentData
            bottomDxView?.bottomToolComponentData = bottomToolComponentData
            bottomDxView?.addInstructDxView()
        }else{
            bottomDxView?.setBottomVisibleStatus();
        }
    }

    /**
     * The flag is passed straight to the strip's visibility; openSpeechView hides it and
     * setTipsViewVisible shows it.
     */
    private fun updateRelLiableStatus(isShow: Boolean) {
        bottomDxView?.setInstructViewVisible(isShow)
    }

    /**
     * hide=true removes the tag row and gives the input a 6 dp top padding. Otherwise the row is
     * shown with 0 dp top padding, as an image for "deepSearch" or as the tagText label for any
     * other type. The bottom padding is always 12 dp.
     */
    fun hideDepthSearchIcon(hide:Boolean = false){
        var padding = 0
        if(hide){
            padding = 6;
            frameTag?.setVisibility(View.GONE)
        }else{
            frameTag?.setVisibility(View.VISIBLE)
            if(TextUtils.equals("deepSearch",inputRichUtils?.tagType)){
                imageDepthSearch?.setVisibility(View.VISIBLE)
                linInputHashTag?.setVisibility(View.GONE)
                imageService?.bindImage(imageDepthSearch, "https://gw.alicdn.com/imgextra/i4/O1CN01xnauIS1lShHMn9zrY_!!6000000004818-2-tps-328-96.png")
            }else{
                imageDepthSearch?.setVisibility(View.GONE);
                linInputHashTag?.setVisibility(View.VISIBLE)
                tvTag?.setText(inputRichUtils?.tagText)
            }
        }
        editInputFocus?.setPadding(0, DisplayUtil.dipToPixel(padding.toFloat()), 0, DisplayUtil.dipToPixel(12f))
    }

    /**
     * Reorders the strip and input row by removing both from the linear root and re-adding them.
     * On top, the tips and the add icon are shown. Otherwise the input row comes first, the close
     * icon is shown, and the root slides up from a 150 dp offset over 200 ms. Finally the toolbox
     * state is passed to bottomDxView.
     */
    fun setDxViewsInOrder(isOnTop: Boolean) {
        relBottom?.setBackgroundColor(Color.parseColor("#F5F5F5"))
        if(bottomToolComponentData == null)return;
        linearRootView?.removeView(bottomDxView)
        linearRootView?.removeView(relBottom)
        if (isOnTop) {
            linearRootView?.addView(bottomDxView)
            linearRootView?.addView(relBottom)
            tvTipsInfoView?.setVisibility(View.VISIBLE)
            imageService?.bindImage(toolBoxIcon, toolBoxAddIconUrl)
        } else {
            linearRootView?.addView(relBottom)
            linearRootView?.addView(bottomDxView)
            tvTipsInfoView?.setVisibility(View.GONE)
            imageService?.bindImage(toolBoxIcon, toolBoxCloseIconUrl)
            ObjectAnimator.ofFloat(linearRootView, "translationY", DisplayUtil.dipToPixel(150f).toFloat(), 0f).apply{
                duration = 200
                start()
            }
        }
        bottomDxView?.openToolBox(isOnTop);
    }

    /**
     * Icon addresses bound through imageService for the hashtag image and the toolbox open and
     * close states.
     */
    companion object {
        const val hashTagUrl: String =
            "https://gw.alicdn.com/imgextra/i4/O1CN01lnEzz01p2Mtx6xKhx_!!6000000005302-2-tps-97-96.png"
        const val toolBoxAddIconUrl: String =
            "https://gw.alicdn.com/imgextra/i1/O1CN01XQL7rM1qq7cCRZof0_!!6000000005546-2-tps-48-48.png"
        const val toolBoxCloseIconUrl: String =
            "https://gw.alicdn.com/imgextra/i1/O1CN01zqTVsq1tD8kL6vpQX_!!6000000005867-2-tps-96-96.png"
    }
}
