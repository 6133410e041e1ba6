/*
 * Turns clicked card JSON into styled placeholder and tag segments inside an EditText, and keeps
 * each segment's range and the cursor in step as the user types, deletes or taps. responderInputV2
 * is the entry point: it picks placeholder, tag or plain mode, builds the text and records each
 * segment's range in spanList. The text watcher sends insertions to placeHolderAddChanged or
 * tagAddTextChanged. updateTextStyle rebuilds spans from spanList with the watcher detached, and a
 * delayed touch callback moves a cursor that lands inside a segment to that segment's end. Tag
 * choices are written back into the card JSON as isSelected and drawn by bottomDxView;
 * resetDepthStatus and resetIntention clear the state.
 */
package com.alibaba.wireless.yuanbao.util

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.view.YuanBaoBottomBarViewV2
import com.alibaba.wireless.yuanbao.view.bottomview.BottomDxView
import com.alibaba.wireless.yuanbao.view.bottomview.NonSelectableTagSpan
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * currentView is typed Any; the code acts on it only where it is a YuanBaoBottomBarViewV2.
 */
class InputRichUtils(private val currentView: Any, private val bottomDxView: BottomDxView, private val editTextView: EditText) {
    /**
     * Card JSON for the current input. Its styleText, intention, tagType and tagText keys are
     * read, and its inputTags entries get isSelected written back.
     */
    private var cardData: JSONObject? = null
    /**
     * Kept from responderInputV2 and written into cardData as contentOffsetX before each render.
     */
    private var contentOffsetX: Int? = null
    /**
     * Object whose textStyle (or itemTag.textStyle in single-tag mode) defines the tag segment;
     * resetDepthDxData clears the isSelected flags in its inputTags.
     */
    private var dxSelectDepthData: JSONObject? = null
    /**
     * Set on entering tag mode; while true, tagAddTextChanged updates ranges but leaves
     * cursorPosition alone.
     */
    private var tagIntent: Boolean = false
    /**
     * True after responderInputV2 falls through to plain text with no placeholder or tag;
     * resetIntention clears it.
     */
    var inputNormalStyle: Boolean = false

    /**
     * 定类意图文本输入时是否除了占位符有其他文本输入
     */
    private var isTagAdd: Boolean = false

    /**
     * 触摸输入框后延迟更新光标位置的防重入标记
     */
    private var isUpdatingCursorPosition: Boolean = false

    /**
     * 当前占位意图插入光标的位置
     */
    private var cursorPosition: Int = 0

    /**
     * 是存在占位输入，单次插入的文本长度
     */
    private var inputCount: Int = 0

    /**
     * 是否存在选择原文的富文本
     */
    var isPlaceHolder: Boolean = false
        set(value) {
            field = value
        }

    /**
     * 是否单标签意图：带有选择原文的标签
     */
    private var singleTag: Boolean = false

    /**
     * Set when placeholder text is first written. The watcher callback caused by that setText
     * clears it instead of shifting ranges, because the ranges already match the new text.
     */
    private var initPlaceholder: Boolean = false
    /**
     * Nullable, so every test is written as == true.
     */
    var isInputTag: Boolean? = false
    /**
     * Latest text seen by placeHolderAddChanged. updatePlaceholders may cut a replaced
     * placeholder's text out of it before it is styled and shown.
     */
    private var mainText: String = ""
    /**
     * Copied from clickData's inputType and sent as actionType by sendDepthTextBefore.
     */
    private var inputType: String = ""
    /**
     * Color for the whole EditText, applied by setInputTextV2. A styleText entry of type normal
     * overrides it even when that entry's showText is empty.
     */
    private var normalTextColor: String = "#DE000000"
    /**
     * Filled from cardData's intention and sent as quickInstruction.
     */
    private var quickInstruction: String = ""

    /**
     * 输入框富文本样式配置(styleText)
     */
    private var placeHolderDataArray: JSONArray? = null

    /**
     * 富文本包含所有不同类型，全量数据
     */
    private var fullSpanText: SpannableStringBuilder = SpannableStringBuilder()
    /**
     * One JSON per segment: type, showText, startIndex, endIndex (exclusive), textColor, isBold.
     * Spans are rebuilt from these ranges and the cursor is snapped by them, so every edit path
     * must shift or drop entries to match the text.
     */
    private val spanList: MutableList<JSONObject> = mutableListOf()

    /**
     * Public; filled from cardData's tagType and tagText and cleared by resetIntention.
     */
    var tagType: String = ""
    var tagText: String = ""
    /**
     * showText of each tag that is currently selected. initTagView toggles entries and
     * updateSpansBuilder prunes them after deletes.
     */
    private var depthTagList: ArrayList<String> = ArrayList()
    /**
     * Main-looper handler used only for the delayed cursor correction after a touch.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val TAG = "InputRichUtils"
    /**
     * Only insertions (count > 0) are routed here. Removals are handled by inputDelete, which
     * edits the text itself.
     */
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (count > 0) {
                // Placeholder mode wins over tag mode when both flags are set.
                if (isPlaceHolder) placeHolderAddChanged(s.toString(), count) else if (isTagAdd) tagAddTextChanged(s.toString(), count)
            }
        }

        override fun afterTextChanged(s: Editable) {
            // An empty field ends placeholder mode, so later typing no longer shifts placeholder
            // ranges.
            if (s.toString().length == 0) {
                isPlaceHolder = false
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    /**
     * The flag is cleared only after the correction runs, so at most one correction is pending at
     * a time.
     */
    private val updateCursorPositionRunnable = Runnable {
        updateCursorPosition()
        isUpdatingCursorPosition = false
    }

    init {
        editTextView.addTextChangedListener(textWatcher)
        // Returns false so the EditText still handles the touch and moves its cursor. The
        // correction runs 100 ms later, after that move.
        editTextView.setOnTouchListener { _, _ ->
            if (!isUpdatingCursorPosition) {
                isUpdatingCursorPosition = true
                handler.removeCallbacks(updateCursorPositionRunnable)
                handler.postDelayed(updateCursorPositionRunnable, 100)
            }
            false
        }
    }

    /**
     * 输入及点击输入控件占位符
     */
    fun responderInputV2(
        clickData: JSONObject?, chatData: DXChatData?,offsetX: Int?, editTextStr: String
    ) {
        // Fields assigned before the when, such as placeHolderDataArray, contentOffsetX and
        // singleTag, stay changed even when the else branch returns early.
        val spannerString = SpannableStringBuilder()
        placeHolderDataArray = JSONArray()
        contentOffsetX = offsetX
        singleTag = if (clickData != null && clickData.containsKey("isSingleTag")) clickData.getBoolean("isSingleTag") else false
        var depthEditText = editTextStr
        val placeHolderText = ""
        // Mode choice. singleTag uses clickData as the tag source and chatData.data as the card.
        // inputContent enters tag mode when there is an itemTag key or inputTags; otherwise
        // clickData becomes the tag source without tag mode. Anything else returns.
        when {
            singleTag -> {
                Constant.deathSearchInput = true
                isInputTag = true
                dxSelectDepthData = clickData;cardData = chatData?.data
            }

            clickData != null && clickData.containsKey("inputContent") && clickData.getJSONObject("inputContent") != null -> {
                if (clickData.containsKey("itemTag") || clickData.getJSONObject("inputContent").getJSONArray("inputTags") != null) {
                    // The itemTag key can exist with a null or non-object value, so
                    // dxSelectDepthData is replaced only when an object is found.
                    if (clickData.getJSONObject("itemTag") != null) dxSelectDepthData = clickData.getJSONObject("itemTag")
                    Constant.deathSearchInput = true;isInputTag = true;cardData = clickData.getJSONObject("inputContent")
                } else if (clickData.getJSONObject("inputContent") != null) {
                    cardData = clickData.getJSONObject("inputContent");dxSelectDepthData = clickData
                }
                if (cardData?.containsKey("tagType") == true) tagType = cardData?.getString("tagType").toString()
                if (cardData?.containsKey("tagText") == true) tagText = cardData?.getString("tagText").toString()
                // In this branch the caller's text is dropped: only singleTag carries editTextStr
                // into the built text.
                depthEditText = placeHolderText
            }

            else -> return
        }
        // styleText, when present, replaces the empty array set above; without it no segments are
        // built.
        if (cardData?.containsKey("styleText") == true) placeHolderDataArray = cardData?.getJSONArray("styleText")
        if (cardData?.containsKey("intention") == true) quickInstruction = cardData?.getString("intention").toString()
        if (!singleTag && currentView is YuanBaoBottomBarViewV2) {
            if (clickData != null && clickData.containsKey("inputType")) inputType = clickData.getString("inputType").toString()
            currentView.setEditInputFocus()
        }
        /**
         * 初始化富文本占位符：类型、颜色、文案
         */
        if (!singleTag) {
            // Entries with non-empty showText are appended in order. Example: normal "Find " then
            // bold placeHolder "item" gives "Find item ", and the placeholder is recorded with
            // start 10-5=5 and end 10.
            placeHolderDataArray?.let { jsonArray ->
                for (i in 0 until jsonArray.size) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val type = jsonObject?.getString("type")
                    var showText = jsonObject?.getString("showText")
                    var textColor = jsonObject?.getString("textColor")
                    val isBold = jsonObject?.getBoolean("isBold")
                    if (TextUtils.isEmpty(textColor)) textColor = "#DE000000"
                    if (TextUtils.equals("normal", type) && textColor != null) normalTextColor = textColor
                    if (!TextUtils.isEmpty(showText)) {
                        if (TextUtils.equals("placeHolder", type)) {
                            isPlaceHolder = true
                            initPlaceholder = true
                            // The trailing space added for bold placeholders is part of the
                            // segment's range and is removed with it.
                            if (isBold == true) showText = "$showText "
                        }
                        spannerString.append(showText)//插入占位文本
                        //占位富文本布局位置信息
                        if (TextUtils.equals("placeHolder", type) || TextUtils.equals("tag", type)) {
                            val spannerJO = JSONObject()
                            // The start is where showText was just appended to the text built so
                            // far.
                            val startIndex = showText?.let { spannerString.length - it.length }
                            // endIndex is exclusive, matching setSpan and the range checks used
                            // elsewhere.
                            val endIndex = if (showText != null && startIndex != null) startIndex + showText.length else null
                            spannerJO["type"] = type;spannerJO["showText"] = showText;spannerJO["startIndex"] = startIndex;spannerJO["endIndex"] = endIndex;spannerJO["textColor"] = textColor;spannerJO["isBold"] = isBold
                            spanList.add(spannerJO)
                        }
                    }
                }
            }
        }
        if (isPlaceHolder) {
            initPlaceHolderView(spannerString)
        } else {
            if (isInputTag == true) {
                tagIntent = true
                // depthEditText is non-empty only in single-tag mode, so the tag is appended after
                // the user's existing text there.
                spannerString.append(depthEditText)
                initTagView(dxSelectDepthData, cardData, contentOffsetX, depthEditText, spannerString)
            } else {
                inputNormalStyle = true
                // Plain mode moves the cursor to the end and records no segments.
                setInputTextV2(spannerString, true)
                if (currentView is YuanBaoBottomBarViewV2) currentView.hideDepthSearchIcon(false)
            }
        }
    }

    /**
     * 初始化占位数据布局
     */
    private fun initPlaceHolderView(spannerString: SpannableStringBuilder) {
        // The cursor starts at the first placeholder, so the first typed text replaces it in
        // updatePlaceholders. setText fires the watcher, whose restyle calls
        // updateCursorPosition(true), which moves the selection to this value.
        cursorPosition = getFirstPlaceStartIndex()
        setInputTextV2(spannerString, false)
        if (currentView is YuanBaoBottomBarViewV2) currentView.hideDepthSearchIcon(false)
    }

    /**
     * 输入按钮删除输入text更新样式
     */
    fun inputDelete(text: String) {
        // The text passed in is the text before deletion. With the cursor at a segment's end, the
        // whole segment is removed (deleteLength = its length); otherwise one character is.
        // Segments starting at or after the cursor shift left.
        var selection = getEditSelection();cursorPosition = selection;fullSpanText.clear();fullSpanText.append(text);var deleteLength = 1;
        // Example: "Find item " with a placeholder at 5..10 and the cursor at 10. The entry is
        // dropped, range 5..10 is cut to give "Find ", and cursorPosition becomes 5.
        val iterator = spanList.iterator()
        while (iterator.hasNext()) {
            val obj = iterator.next()
            val showText = obj.getString("showText")
            val startIndex = obj.getIntValue("startIndex")
            val endIndex = obj.getIntValue("endIndex")
            if (selection == endIndex) {
                iterator.remove()
                deleteLength = showText.length
            } else if (selection <= startIndex) {
                obj["startIndex"] = startIndex - deleteLength
                obj["endIndex"] = endIndex - deleteLength
            }
        }
        cursorPosition -= deleteLength
        var replaceStart = selection - deleteLength
        // Clamping keeps replace within the text when the cursor sits at 0 or past the stored
        // text.
        if (replaceStart < 0) replaceStart = 0
        if (selection > fullSpanText.length) selection = fullSpanText.length
        if (replaceStart <= selection && selection <= fullSpanText.length) {
            fullSpanText = fullSpanText.replace(replaceStart, selection, "")
            // Restyles with the watcher detached and puts the cursor back at cursorPosition.
            updateTextStyle(fullSpanText.toString())
            // In tag mode, also drops tags whose text no longer appears and re-renders the card.
            if (isInputTag == true) updateSpansBuilder(fullSpanText.toString(), true)
        }
    }

    /**
     * 占位类型富文本输入更新布局
     */
    fun placeHolderAddChanged(inputText: String, addCount: Int) {
        // No segments means nothing to shift or style, so plain typing is left untouched.
        if (TextUtils.isEmpty(inputText) || spanList.size == 0) return
        try {
            inputCount = addCount;mainText = inputText
            // Index errors from cutting placeholder text are caught below and logged, and the text
            // is left unstyled.
            if (initPlaceholder) initPlaceholder = false else updatePlaceholders(addCount)
            updateTextStyle(mainText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 标签输入后重新计算各标签位置，非定类意图时光标后移
     */
    fun tagAddTextChanged(text: String, addCount: Int) {
        // Each tag is found again by the first occurrence of its text. A missing tag gets
        // startIndex -1, and updateTextStyle skips it because its start is negative.
        for (obj: JSONObject in spanList) {
            val showText = obj.getString("showText")
            val startIndex = text.indexOf(showText)
            val endIndex = startIndex + showText.length
            obj["startIndex"] = startIndex;obj["endIndex"] = endIndex
        }
        if (!tagIntent) cursorPosition += addCount
    }

    /**
     * 更新富文本样式，判断样式不同点，
     */
    private fun updateTextStyle(text: String) {
        // Detached so the setText below does not fire the watcher back into this path; it is
        // re-attached right after.
        updateInputChangedListener(true)
        val spannableBuilder = SpannableStringBuilder(text)
        // 检查 spanList 是否为空
        if (spanList.size > 0) {
            spanList.forEachIndexed { _, obj ->
                val startOffset = obj.getIntValue("startIndex")
                val endOffset = obj.getIntValue("endIndex")
                // Ranges outside the current text are skipped rather than passed to setSpan, which
                // would throw.
                if (startOffset >= 0 && endOffset <= spannableBuilder.length) {
                    if (startOffset <= endOffset) {
                        val customSelectableTagSpan = NonSelectableTagSpan(obj)
                        spannableBuilder.setSpan(customSelectableTagSpan, startOffset, endOffset, 0)
                    }
                }
            }
        }
        // setInputTextV2 moves the cursor to the end, so updateCursorPosition(true) puts it back
        // at cursorPosition.
        setInputTextV2(spannableBuilder, true);updateInputChangedListener(false);updateCursorPosition(true)
    }

    //添加移除spanList中的数据，样式输入更新数据
    private fun updatePlaceholders(addCount: Int) {
        // change is how far later segments move; it starts as the inserted length.
        var change = addCount;val iterator = spanList.iterator()
        while (iterator.hasNext()) {
            val obj = iterator.next()
            val type = obj.getString("type")
            val showText = obj.getString("showText")
            val startIndex = obj.getIntValue("startIndex")
            val endIndex = obj.getIntValue("endIndex")
            // Typing inside a placeholder replaces it. Example: "Find item " with a placeholder at
            // 5..10, cursor 5, typing "ab" gives "Find abitem ". Range 7..12 is cut to leave "Find
            // ab", later segments move 2-5=-3, and the cursor moves to 7.
            if (cursorPosition in startIndex..endIndex) {
                //插入输入
                if (type == "placeHolder" && cursorPosition < endIndex) {
                    change = addCount - showText.length
                    mainText = SpannableStringBuilder(mainText).replace(startIndex + addCount, endIndex + addCount, "").toString()
                    iterator.remove()
                }
            } else if (cursorPosition <= startIndex) {
                obj["startIndex"] = startIndex + change;obj["endIndex"] = endIndex + change
            }
        }
        cursorPosition += addCount
    }

    /**
     * 输入框更新占位可移动富文本
     */
    private fun setInputTextV2(depthSpannerBuilder: SpannableStringBuilder, selectionEnd: Boolean) {
        // Replaces the whole text, which fires the watcher unless it has been detached.
        editTextView.text = depthSpannerBuilder;editTextView.setTextColor(Color.parseColor(normalTextColor));if (selectionEnd) editTextView.setSelection(depthSpannerBuilder.length)
    }

    /**
     * 实现光标按序移动：光标无法插入富文本之间，移动光标会根据插入触发响应的富文本高亮样式
     */
    private fun updateCursorPosition(onTextChanged: Boolean = false) {
        // Plain mode has no segments, so the cursor is left where the user put it.
        if (!isPlaceHolder && isInputTag != true) return
        if (onTextChanged) {
            //输入下标固定
            if (cursorPosition < 0) cursorPosition = 0
            // Typing path: apply the tracked position, clamped to the text.
            setEditSelection(cursorPosition)
        } else {
            //手点下标修正
            cursorPosition = getEditSelection()
            val checkOffsetInSpan = checkOffsetInSpan(cursorPosition)
            val inSpan = checkOffsetInSpan.first
            if (inSpan) {
                setEditSelection(checkOffsetInSpan.second)
            } else setEditSelection(cursorPosition)
        }
        // Re-read so cursorPosition matches the clamped selection actually applied.
        cursorPosition = getEditSelection()
    }

    /**
     * 光标落在占位或标签内部时，返回该段的结束位置
     */
    private fun checkOffsetInSpan(cursorOff: Int): Pair<Boolean, Int> {
        spanList.forEach { item ->
            val type = item.getString("type")
            val startOffset = item.getIntValue("startIndex")
            val endOffset = item.getIntValue("endIndex")
            if (TextUtils.equals("placeHolder", type) || TextUtils.equals("tag", type)) {
                // The first matching entry in list order wins; a position equal to the start
                // counts as outside.
                if (startOffset + 1 <= cursorOff && cursorOff < endOffset) return Pair(true, endOffset)
            }
        }
        return Pair(false, 0)
    }

    private fun getFirstPlaceStartIndex(): Int {
        spanList.forEach {
            val type = it.getString("type")
            val startIndex = it.getIntValue("startIndex")
            // Returns the first placeholder in list order, or 0 when there is none.
            if (TextUtils.equals("placeHolder", type)) return startIndex
        }
        return 0
    }


    /**
     * 点击输入按钮的定类意图
     */
    private fun initTagView(
        selectObject: JSONObject?, dxData: JSONObject?, offsetX: Int?, editTextStr: String, spannerBuilder: SpannableStringBuilder
    ) {
        /**更新定类意图卡片*/
        bottomDxView.setBottomVisibleStatus(true)
        // Tag mode shows the depth card and hides the instruction view.
        bottomDxView.setInstructViewVisible(false)
        bottomDxView.setDepthViewVisible(true)
        if (currentView is YuanBaoBottomBarViewV2) {
            if (dxData != null && dxData.containsKey("inputIcon")) {
                dxData.getString("inputIcon")
                currentView.hideDepthSearchIcon(false)
            }
        }

        /** 初始化标签分类属性*/
        val tagStyleJsonObject: JSONObject?
        tagStyleJsonObject = when {
            // In single-tag mode the style comes from itemTag.textStyle; otherwise from the tag
            // source's own textStyle.
            singleTag && dxSelectDepthData?.containsKey("itemTag") == true -> dxSelectDepthData?.getJSONObject("itemTag")?.let { if (it.containsKey("textStyle")) it.getJSONObject("textStyle") else null }
            else -> dxSelectDepthData?.takeIf { it.containsKey("textStyle") }?.getJSONObject("textStyle")
        }
        /**获取文案点击蓝色文案newShowText，加入光标输入位置*/
        var newShowText = ""
        var spannerJO: JSONObject? = null
        tagStyleJsonObject?.let {
            val pair = setNonSelectSpanStyle(tagStyleJsonObject);newShowText = pair.first;spannerJO = pair.second
        }
        //已选择输入取消点击，直接移除
        val coachingMessage = if (!TextUtils.isEmpty(editTextStr) && editTextStr.contains(newShowText)) {
            val tagText = editTextStr.replace(newShowText, "");if (depthTagList.contains(newShowText)) depthTagList.remove(newShowText)
            val iterator = spanList.iterator()
            while (iterator.hasNext()) {
                val spannerSet = iterator.next()
                val showText = spannerSet.getString("showText")
                if (TextUtils.equals(showText, newShowText)) {
                    iterator.remove()
                }
            }
            tagText
        } else {
            if (!TextUtils.isEmpty(newShowText)) {
                // Example: existing text "red " and tag "Size" gives "red Size" with a range of
                // 4..8. The range comes from the first occurrence of the tag text.
                spannerBuilder.append(newShowText);depthTagList.add(newShowText);val startOffset = spannerBuilder.indexOf(newShowText);val endOffset = startOffset + newShowText.length
                spannerJO?.let {
                    it["startIndex"] = startOffset
                    it["endIndex"] = endOffset
                    spanList.add(it)
                }
            }
            spannerBuilder.toString()
        }
        val spannerBuilderNew = SpannableStringBuilder(coachingMessage)
        /** 设置非选择SPAN高亮属性*/
        val patternList = ArrayList<Pattern>()
        for (item in depthTagList) {
            // Quoted so the tag text is matched literally even if it contains regex characters.
            val pattern = Pattern.compile(Pattern.quote(item))
            patternList.add(pattern)
        }
        // Every occurrence of each selected tag is given a NonSelectableTagSpan using that tag's
        // own config.
        for ((index, pattern) in patternList.withIndex()) {
            val matcher: Matcher = pattern.matcher(spannerBuilderNew)
            val tagShowText = depthTagList[index]
            // Uses the tag's spanList entry if there is one, else a clone of the current config.
            // Writing showText here changes that spanList entry directly.
            val tagJO = spanList.firstOrNull { TextUtils.equals(it.getString("showText"), tagShowText) } ?: spannerJO?.let { it.clone() as JSONObject }
            while (matcher.find()) {
                val startOffset = matcher.start();val endOffset = matcher.end()
                tagJO?.let { it["showText"] = tagShowText }
                spannerBuilderNew.setSpan(NonSelectableTagSpan(tagJO), startOffset, endOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Not a delete, so the card is added again as well as re-rendered.
        updateSpansBuilder(spannerBuilderNew.toString(), false)
        setInputTextV2(spannerBuilderNew, true)
        // isTagAdd turns on 200 ms later, so on first entry the watcher callback from
        // setInputTextV2 above does not reach tagAddTextChanged.
        if (!isTagAdd) Handler_.getInstance().postDelayed({ isTagAdd = true }, 200)
    }

    /**
     * 解析标签文案及样式，返回文案与标签span配置
     */
    private fun setNonSelectSpanStyle(itemJsonObject: JSONObject?): Pair<String, JSONObject> {
        // A missing type counts as tag. For any other type the showText is still returned, but
        // with an empty config, so no span entry is added.
        var newShowText = ""
        val spannerJO = JSONObject()
        itemJsonObject?.let {
            if (it.containsKey("showText")) {
                newShowText = it.getString("showText").toString()
                val type = it.getString("type")
                val showText = it.getString("showText")
                var textColor = it.getString("textColor")
                val isBold = it.getBooleanValue("isBold")
                var typeDetail = type
                if (TextUtils.isEmpty(type)) typeDetail = "tag"
                if (TextUtils.isEmpty(textColor)) textColor = "#DE000000"
                if (TextUtils.equals("tag", typeDetail)) {
                    spannerJO["type"] = typeDetail;spannerJO["showText"] = showText;spannerJO["textColor"] = textColor;spannerJO["isBold"] = isBold
                }
            }
        }
        return Pair(newShowText, spannerJO)
    }

    /**
     * 更新定类style卡片上传属性：根据定类意图渲染选中样式
     */
    private fun updateSpansBuilder(spannerString: String, fromDel: Boolean) {
        // After a delete, only tags whose trimmed text still appears are kept. The card's
        // inputTags are then marked isSelected to match depthTagList.
        if (isInputTag != true) return
        if (fromDel) {
            val depthNewList = arrayListOf<String>()
            for (item: String in depthTagList) {
                val idx = spannerString.indexOf(item.trim())
                if (idx != -1 && !TextUtils.isEmpty(item)) {
                    depthNewList.add(item)
                }
            }
            depthTagList.clear();depthTagList.addAll(depthNewList)
        }
        // Without cardData nothing is marked or rendered.
        cardData?.let { contentJSONO ->
            contentJSONO.takeIf { it.containsKey("inputTags") }?.let {
                val jsonArray = it["inputTags"]
                if (jsonArray is JSONArray) {
                    for (jsonElement in jsonArray) {
                        if (jsonElement is JSONObject && jsonElement.containsKey("textStyle")) {
                            val textStyle = jsonElement.getJSONObject("textStyle")
                            if (textStyle.containsKey("showText")) {
                                val showText = textStyle["showText"]
                                jsonElement["isSelected"] = depthTagList.contains(showText)
                            }
                        }
                    }
                }
            }
            contentJSONO["contentOffsetX"] = contentOffsetX;val contentJO = JSONObject(contentJSONO)
            // Deletes only re-render; new selections also add the card.
            if (!fromDel) bottomDxView.addDepthBottomDX(cardData)
            bottomDxView.renderDepthDXView(contentJO)
        }
    }

    /**
     * 发送前获取指令定向刷新协议
     */
    fun sendDepthTextBefore(sendText: String?): JSONObject {
        // Payload built from the current intent fields; the text is passed through unchanged and
        // may be null.
        val jo = JSONObject()
        jo["depthSearch"] = true;jo["depthSendText"] = sendText;jo["actionType"] = inputType;jo["quickInstruction"] = quickInstruction
        return jo
    }

    /**查找与文案匹配的标签对应的tagText*/
    private fun replaceDepthShowText(dxDepthComponentData: Map<String, Any>?, selectShowText: String): String? {
        // Returns tagText from the first inputTags entry whose textStyle.showText equals
        // selectShowText, or null when none matches or tagText is not a String.
        var skuFilter: String? = null
        val tagArray = dxDepthComponentData?.get("inputTags") as? JSONArray
        if (tagArray != null) {
            for (jsonObject in tagArray) {
                if (jsonObject is JSONObject && jsonObject.containsKey("textStyle")) {
                    val textStyle = jsonObject.getJSONObject("textStyle")
                    if (textStyle.containsKey("showText")) {
                        val showText = textStyle["showText"]
                        if (showText is String && TextUtils.equals(selectShowText, showText)) {
                            val tagText = textStyle["tagText"]
                            skuFilter = if (tagText is String) tagText else null;break
                        }
                    }
                }
            }
        }
        return skuFilter
    }

    /**
     * Clamped to 0..text length so setSelection does not throw on stale positions.
     */
    private fun setEditSelection(cursorPosition: Int) {
        val textLength = editTextView.text.length
        val newPosition = when {
            cursorPosition < 0 -> 0
            cursorPosition > textLength -> textLength
            else -> cursorPosition
        }
        editTextView.setSelection(newPosition)
    }

    private fun getEditSelection(): Int {
        // Uses selectionEnd, so with a range selected the end of the range counts as the cursor.
        return editTextView.selectionEnd
    }

    private fun updateInputChangedListener(removed: Boolean) {
        if (removed) editTextView.removeTextChangedListener(textWatcher) else editTextView.addTextChangedListener(textWatcher)
    }

    fun resetIntention() {
        // Clears only the intent fields and text color; segments and tag state are left to
        // resetDepthStatus.
        tagType = "";tagText = "";inputType = "";quickInstruction = "";inputNormalStyle = false
        editTextView.setTextColor(Color.parseColor("#222222"))
    }

    fun resetDepthStatus() {
        // Leaves tag and placeholder mode and shows the instruction view again in place of the
        // depth card.
        depthTagList.clear();isInputTag = false;isTagAdd = false;placeHolderDataArray = null
        bottomDxView.setBottomVisibleStatus(true);bottomDxView.setInstructViewVisible(true);bottomDxView.setDepthViewVisible(false)
        resetDepthDxData();resetPlaceHolderData()
    }

    /**
     * 清除标签样式
     */
    private fun resetDepthDxData() {
        // Clears selection flags on the tag source's inputTags and renders it with offset 0.
        dxSelectDepthData?.let { depthJsonObject ->
            val tagArray = depthJsonObject["inputTags"] as? JSONArray
            if (tagArray != null) {
                for (jsonObject in tagArray) {
                    if (jsonObject is JSONObject) {
                        jsonObject["isSelected"] = false
                    }
                }
            }
            depthJsonObject["contentOffsetX"] = 0
            bottomDxView.renderDepthDXView(depthJsonObject)
        }
    }

    private fun resetPlaceHolderData() {
        // Placeholder state is cleared together so the next responderInputV2 starts from empty
        // ranges and cursor 0.
        spanList.clear()
        isPlaceHolder = false
        initPlaceholder = false
        mainText = ""
        cursorPosition = 0
        inputCount = 0
    }
}
