/*
 * Shows a bottom-anchored input dialog, seeded from an OpenUniInputEvent, where the user composes
 * text, keyword tags, shop tags and images, then posts the result to a WindVane web view as a JS
 * notification. newInstance parks the event in a static slot, onCreate consumes it into
 * InputViewData, and onViewCreated configures the view and registers with the WindVane event
 * service and EventBus. onDestroyView undoes both registrations. Images upload as soon as the
 * selection changes, and uploadedUuidMap keeps their uuids so sendContent attaches only finished
 * uploads. Shop tags can also arrive from the page through onEvent.
 */
package com.alibaba.lite.dialog

import android.net.Uri
import android.os.Bundle
import android.taobao.windvane.service.WVEventContext
import android.taobao.windvane.service.WVEventListener
import android.taobao.windvane.service.WVEventResult
import android.taobao.windvane.service.WVEventService
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.webview.IWVWebView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.lite.event.ExtraInfo
import com.alibaba.lite.event.InputButtonConfig
import com.alibaba.lite.event.InputViewData
import com.alibaba.lite.event.OpenUniInputEvent
import com.alibaba.lite.imagesearch.common.ImageSelectedEvent
import com.alibaba.lite.imagesearch.common.MultiImageSelectedEvent
import com.alibaba.lite.next.respository.ImageUploadRepository
import com.alibaba.lite.widget.input.InputToken
import com.alibaba.lite.widget.input.UniversalInputView
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InputDialogFragment : DialogFragment(), WVEventListener {

    private var inputView: UniversalInputView? = null
    private var inputViewData: InputViewData? = null
    private var sessionId: String? = null
    private var webView: IWVWebView? = null

    // 上传相关
    private val imageUploadRepository = ImageUploadRepository()
    // uri -> uuid（上传成功的图片）
    private val uploadedUuidMap = LinkedHashMap<Uri, String>()
    /**
     * Only the most recently launched upload is kept here, and it is the one onDestroyView
     * cancels.
     */
    private var uploadJob: Job? = null
    /**
     * The Main dispatcher means the result loop in onImagesChanged writes uploadedUuidMap on the
     * main thread, the same thread sendContent reads it from.
     */
    private val uploadScope = CoroutineScope(Dispatchers.Main + Job())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomDialog)

        // The static slot is read and cleared in one step, so the same event is never applied to a
        // second instance; with no event every field is null and maxImg falls back to 3.
        val event = pendingEvent.also { pendingEvent = null }
        webView = event?.webView
        sessionId = event?.sessionId

        inputViewData = InputViewData(
            placeholder = event?.placeholder,
            keyword = event?.keyword,
            sessionId = event?.sessionId,
            maxImg = event?.maxImg ?: 3,
            leftButtons = event?.leftButtons,
            rightButtons = event?.rightButtons,
            extraInfo = event?.extraInfo,
            fromPoint = event?.fromPoint
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_input_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputView = view.findViewById(R.id.input_view)

        // 配置按钮
        configureButtons()

        // 渲染 keyword 标签
        applyKeywordTags()

        // 注册事件监听
        WVEventService.getInstance().addEventListener(this)
        // EventBus rejects registering the same subscriber twice, so the check guards against a
        // second onViewCreated before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // 点击空白区域关闭
        view.findViewById<View>(R.id.input_dialog_root)?.setOnClickListener { dismiss() }
    }

    /**
     * Called from onDestroyView, so the page hears this whether the dialog closed by send, outside
     * tap or any other dismiss.
     */
    private fun notifyKeyboardDismiss() {
        WVStandardEventCenter.postNotificationToJS(webView, "kNativeKeyBoardDismiss", "")
    }

    private fun configureButtons() {
        // Either guard quietly skips all configuration, including the send and image listeners.
        val iv = inputView ?: return
        val data = inputViewData ?: return

        // rightButtons 为空时，设置默认按钮 voice + send
        val finalData = if (data.rightButtons.isNullOrEmpty()) {
            // With no right buttons, the bar gets voice then send, and extraInfo is filled only
            // when the event gave none.
            data.copy(
                rightButtons = listOf(
                    InputButtonConfig(type = "voice"),
                    InputButtonConfig(type = "send")
                ),
                extraInfo = data.extraInfo ?: ExtraInfo(
                    pageName = "Page_BridgeInput",
                    spmCnt = "/1688ai.bridge.inputbox.voiceinput",
                    scene = "BRIDGE_INPUT"
                )
            )
        } else {
            data
        }

        iv.updateData(finalData)

        // Send leads to sendContent; every image add or removal leads to onImagesChanged, which
        // starts uploads.
        iv.setOnSendClickListener(object : UniversalInputView.OnSendClickListener {
            override fun onSendClick() {
                sendContent()
            }
        })

        iv.setOnImageChangedListener(object : UniversalInputView.OnImageChangedListener {
            override fun onImageChanged(images: List<Uri>) {
                onImagesChanged(images)
            }
        })
    }

    // 解析 keyword 中的占位符 {{name@@channel}} 并渲染为标签
    private fun applyKeywordTags() {
        val data = inputViewData ?: return
        val keyword = data.keyword ?: return
        // A keyword without "{{" returns here before the edit text is cleared, so nothing is
        // inserted by this method.
        if (!keyword.contains("{{")) return
        val iv = inputView ?: return

        // 清空输入框
        iv.editText.setText("")

        // Example: "find {{shoes@@abc}} now" matches at 5..18, inserts "find ", a tag named shoes
        // with channel abc, sets lastEnd to 19, then inserts " now".
        var lastEnd = 0
        KEYWORD_TAG_PATTERN.findAll(keyword).forEach { match ->
            // 插入普通文本（占位符之前的部分）
            if (lastEnd < match.range.first) {
                iv.insertText(keyword.substring(lastEnd, match.range.first))
            }
            // 插入标签
            val keywordName = match.groupValues[1]
            val shopUrl = match.groupValues[2]
            // The second group goes into the channel position; KEYWORD_TAG_TYPE lets sendContent
            // turn the tag back into {{name@@channel}}.
            iv.insertShop(shopUrl, KEYWORD_TAG_TYPE, keywordName)
            lastEnd = match.range.last + 1
        }

        // 插入剩余文本
        if (lastEnd < keyword.length) {
            iv.insertText(keyword.substring(lastEnd))
        }
    }

    private fun sendContent() {
        val iv = inputView ?: return
        val contentList = iv.exportContent()
        val selectedImages = iv.getSelectedImages()
        val hintContent = iv.getHintContent()

        // 文字、图片和提示内容都为空时不发送
        if (contentList.isEmpty() && selectedImages.isEmpty() && hintContent.isEmpty()) {
            return
        }

        val contentBuilder = StringBuilder()
        val shopList = JSONArray()

        // The hint becomes the content only when there is neither text nor an image.
        if (contentList.isEmpty() && selectedImages.isEmpty()) {
            // 内容为空且图片为空，content 使用 hintContent
            contentBuilder.append(hintContent)
        } else {
            contentList.forEach { token ->
                when (token) {
                    is InputToken.Text -> {
                        contentBuilder.append(token.value)
                    }
                    is InputToken.ShopTag -> {
                        // Keyword tags round-trip to their placeholder form and never enter
                        // shopList; other tags appear both inline and as a shopList entry.
                        if (token.type == KEYWORD_TAG_TYPE) {
                            // keyword 标签：{{name@@channel}}
                            contentBuilder.append("{{${token.name}@@${token.channel}}}")
                        } else {
                            // 普通店铺标签：[[channel:type:name]]
                            contentBuilder.append("[[${token.channel}:${token.type}:${token.name}]]")
                            val shopObj = JSONObject()
                            shopObj["channel"] = token.channel
                            shopObj["type"] = token.type
                            shopObj["name"] = token.name
                            shopList.add(shopObj)
                        }
                    }
                }
            }
        }

        // 构建消息体
        val msgBody = JSONObject()
        msgBody["sessionId"] = sessionId
        msgBody["content"] = contentBuilder.toString()
        // The shopList key is omitted entirely when no shop tag was present.
        if (shopList.isNotEmpty()) {
            msgBody["shopList"] = shopList
        }

        // imgList：已上传图片的 uuid，逗号分隔
        if (selectedImages.isNotEmpty()) {
            // Images still uploading or whose upload failed have no uuid and are dropped; e.g.
            // three images with two uploaded give "u1,u2", and none gives no imgList key.
            val uuids = selectedImages.mapNotNull { uploadedUuidMap[it] }
            val imgList = uuids.joinToString(",")
            if (imgList.isNotEmpty()) {
                msgBody["imgList"] = imgList
            }
        }

        // 发送 JSB 事件
        WVStandardEventCenter.postNotificationToJS(
            webView,
            "kNativeInputCompleted",
            msgBody.toJSONString()
        )

        // Dismissing runs onDestroyView, so kNativeKeyBoardDismiss follows kNativeInputCompleted.
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Bottom-aligned, full width, no dimming, and resized with the keyboard, which is asked to
        // show on open.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
        }
        dialog?.setCanceledOnTouchOutside(true)
        // 显示键盘
        inputView?.showKeyboard()
        // 执行 fromPoint 动作（仅首次）
        triggerFromPoint()
    }

    /**
     * onStart runs on every restart; this flag keeps the fromPoint action to once per instance.
     */
    private var fromPointConsumed = false

    private fun triggerFromPoint() {
        if (fromPointConsumed) return
        val fromPoint = inputViewData?.fromPoint ?: return
        // The flag is set before the inputView check, so if the view is missing the action is
        // consumed without running.
        fromPointConsumed = true

        val iv = inputView ?: return
        // post defers the action to the view's message queue, so it runs after onStart returns.
        iv.post {
            // "voice" goes straight to the voice manager; any other value must match a button
            // type, and no match does nothing.
            if (fromPoint == "voice") {
                // voice 直接启动语音输入
                val mgr = iv.voiceInputManager
                if (mgr != null) {
                    mgr.startVoiceInput()
                }
            } else {
                // 找到 type=fromPoint 的按钮并触发点击
                val button = iv.findButtonByType(fromPoint)
                if (button != null) {
                    button.performClick()
                }
            }
        }
    }

    override fun onDestroyView() {
        // This must run before webView is nulled below, or the notification would have no target.
        notifyKeyboardDismiss()
        // 清理资源
        WVEventService.getInstance().removeEventListener(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // 取消图片上传
        uploadJob?.cancel()
        inputView?.voiceInputManager?.stopVoiceInput()
        inputView?.hideKeyboard()
        webView = null
        super.onDestroyView()
    }

    // ---- ImageSelectEvent ----

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onImageSelected(event: ImageSelectedEvent) {
        // Empty paths are ignored; the path string is parsed directly as a Uri.
        if (event.picPath.isNotEmpty()) {
            val uri = Uri.parse(event.picPath)
            inputView?.addImages(listOf(uri))
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onMultiImageSelected(event: MultiImageSelectedEvent) {
        // Empty entries are dropped, and nothing is added when all are empty.
        val uris = event.picPaths.mapNotNull {
            if (it.isNotEmpty()) Uri.parse(it) else null
        }
        if (uris.isNotEmpty()) {
            inputView?.addImages(uris)
        }
    }

    // ---- 图片变更时上传未上传的图片 ----

    private fun onImagesChanged(currentImages: List<Uri>) {
        // 找出需要上传的图片（不在 uploadedUuidMap 中的）
        // 同时清理已删除图片的映射
        val removedUris = uploadedUuidMap.keys - currentImages.toSet()
        // Uuids of removed images are forgotten, so re-adding the same Uri uploads it again.
        removedUris.forEach { uploadedUuidMap.remove(it) }

        // A Uri whose upload is still in flight is not yet in the map, so another change before it
        // finishes uploads it again.
        val urisToUpload = currentImages.filter { it !in uploadedUuidMap }
        if (urisToUpload.isEmpty()) return

        // Without an attached context no upload starts, and those images stay without a uuid.
        val context = context ?: return
        uploadJob = uploadScope.launch {
            // Results are paired with urisToUpload by index, and a null sessionId is sent as an
            // empty string.
            val results = imageUploadRepository.uploadImages(
                context,
                urisToUpload,
                sessionId ?: ""
            )
            // 保存上传成功的 uuid
            results.forEachIndexed { index, item ->
                val uuid = item.uuid
                // A null uuid leaves the Uri out of the map, so the next image change retries it.
                if (uuid != null) {
                    val uri = urisToUpload.getOrNull(index)
                    if (uri != null) {
                        uploadedUuidMap[uri] = uuid
                    }
                }
            }
        }
    }

    // ---- WVEventListener ----

    override fun onEvent(id: Int, ctx: WVEventContext?, vararg obj: Any?): WVEventResult {
        // Only event id 3005 whose first argument parses as JSON with event "kSelectAtShopInfo" is
        // handled; anything else, including parse errors, returns false.
        if (id == 3005 && obj.isNotEmpty()) {
            val msg = obj[0]
            if (msg != null) {
                try {
                    val ret = JSON.parseObject(msg.toString())
                    val eventName = ret.getString("event")
                    if ("kSelectAtShopInfo" == eventName) {
                        // 处理 at 店铺信息
                        val param = ret.getJSONObject("param") ?: return WVEventResult(false)
                        val shopList = param.getJSONArray("shopList") ?: return WVEventResult(false)
                        for (i in 0 until shopList.size) {
                            // Entries missing channel, type or name are skipped individually
                            // rather than failing the whole list.
                            val shopObj = shopList.getJSONObject(i) ?: continue
                            val shopChannel = shopObj.getString("channel") ?: continue
                            val shopType = shopObj.getString("type") ?: continue
                            val shopName = shopObj.getString("name") ?: continue
                            inputView?.insertShop(shopChannel, shopType, shopName)
                        }
                        // True is returned once the list exists, even if every entry was skipped.
                        return WVEventResult(true)
                    }
                } catch (_: Exception) {
                }
            }
        }
        return WVEventResult(false)
    }

    companion object {
        private const val TAG = "InputDialogFragment"
        const val KEYWORD_TAG_TYPE = "keyword_tag"
        private val KEYWORD_TAG_PATTERN = Regex("""\{\{(.+?)@@(.+?)\}\}""")

        /**
         * Handoff slot: newInstance must run right before the fragment is created, since onCreate
         * consumes and clears it.
         */
        private var pendingEvent: OpenUniInputEvent? = null

        fun newInstance(event: OpenUniInputEvent): InputDialogFragment {
            pendingEvent = event
            return InputDialogFragment()
        }
    }
}
