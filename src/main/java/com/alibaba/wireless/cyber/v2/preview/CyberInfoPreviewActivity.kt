/*
 * An Android screen that shows one of several texts read from the ContainerCache named by
 * KEY_CYBER_INFO_CACHE in a single text view, and lets the user search it. The template and data
 * buttons, and the protocol button when present, each read their entry on CyberRenderThreadPool
 * and post the result back to tvContent on the UI thread. A debounced search box builds a
 * highlighted copy of the visible text off the UI thread, then stores the match offsets in
 * highlightIndices. The previous and next buttons move currentHighlightPosition through those
 * offsets. onDestroy removes the three cached text entries.
 */
package com.alibaba.wireless.cyber.v2.preview

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity

import com.alibaba.lite.R
import com.alibaba.wireless.common.NotchUtils
import com.alibaba.wireless.container.cache.ContainerCache
import com.alibaba.wireless.cyber.v2.cache.CyberRenderThreadPool
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.util.ToastUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * KEY_NAME and KEY_VERSION are read as intent extras, while KEY_TEMPLATE and KEY_DATA are keys
 * into the ContainerCache rather than extras.
 */
const val KEY_NAME = "name" // 模板名称的key
const val KEY_VERSION = "version" // 模板版本的key
const val KEY_TEMPLATE = "protocol" // 模板数据的key
const val KEY_DATA = "data" // 数据的key

// 数据模块协议的key
const val KEY_PROTOCOL = "page_protocol"

/**
 * Intent extra; when its value equals KEY_PROTOCOL, the screen opens showing only the page
 * protocol.
 */
const val KEY_MODE = "mode" // 模式的key

/**
 * Used as the ContainerCache name in both onCreate and onDestroy, so both instances address the
 * same entries.
 */
const val KEY_CYBER_INFO_CACHE = "cyber_info_cache" // CyberInfo的ContainerCache

class CyberInfoPreviewActivity : FragmentActivity() {

    /**
     * Single display target for every text and for search results; all lateinit views are assigned
     * in onCreate before any listener can fire.
     */
    lateinit var tvContent: AppCompatTextView
    lateinit var btnTemplate: TextView
    lateinit var btnData: TextView
    lateinit var btnProtocol: TextView
    lateinit var scrollView: ScrollView

    // 保存搜索关键词所在的索引位置的列表
    val highlightIndices = ArrayList<Int>()

    // 当前高亮显示的关键词的索引位置
    var currentHighlightPosition = 0

    /**
     * Builds the screen and wires every listener; the cache instance created below is captured by
     * the button lambdas.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_cyber_info)

        if (NotchUtils.hasNotch(this)) {
            NotchUtils.switchStatusBarToLight(this, Color.WHITE)
        }

        val cache = ContainerCache(KEY_CYBER_INFO_CACHE)

        scrollView = findViewById(R.id.scrollview)

        val tvTemplateName = findViewById<TextView>(R.id.tv_template_name)
        tvTemplateName.text = intent.getStringExtra(KEY_NAME)
        // Long press copies the displayed name to the clipboard.
        tvTemplateName.setOnLongClickListener {
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setText(tvTemplateName.text)
            ToastUtil.showToast("复制成功")
            return@setOnLongClickListener true
        }

        val tvTemplateVersion = findViewById<TextView>(R.id.tv_template_version)
        val version = intent.getStringExtra(KEY_VERSION)
        if (version != null && version.isNotEmpty()) {
            try {
                // Values longer than 8 characters are treated as epoch milliseconds and shown with
                // a formatted time on a second line; if toLong throws, the catch leaves the view's
                // text unset.
                if (version.length > 8) {
                    val timestamp = version.toLong()
                    val date = Date(timestamp)
                    val formattedTime =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(
                            date
                        )
                    tvTemplateVersion.text = version + "\n" + formattedTime
                } else {
                    tvTemplateVersion.text = version
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        tvTemplateVersion.setOnLongClickListener {
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the raw extra, not the displayed text with the formatted time appended.
            clipboardManager.setText(intent.getStringExtra(KEY_VERSION))
            ToastUtil.showToast("复制成功")
            return@setOnLongClickListener true
        }

        tvContent = findViewById(R.id.content)
        tvContent.setOnLongClickListener {
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setText(tvContent.text)
            ToastUtil.showToast("复制成功")
            return@setOnLongClickListener true
        }

        btnTemplate = findViewById(R.id.btn_template)
        // btnData and btnProtocol are assigned further down, but this lambda only runs on a click,
        // after onCreate has finished assigning them.
        btnTemplate.setOnClickListener {
            // The cache read runs on the render thread and the view update is posted to the UI
            // thread; the button colours below change at once, before the text arrives.
            CyberRenderThreadPool.runInRenderThread {
                val templateProtocol = cache.getAsObject(KEY_TEMPLATE) as String
                tvContent.post {
                    tvContent.text = templateProtocol
                }
            }

            btnTemplate.setTextColor(resources.getColor(R.color.color_ffffff))
            btnTemplate.setBackgroundResource(R.drawable.cyber_info_btn_primary_selector)
            btnData.setTextColor(resources.getColor(R.color.color_666666))
            btnData.setBackgroundResource(R.drawable.cyber_info_btn_secondary_selector)
            btnProtocol.setTextColor(resources.getColor(R.color.color_666666))
            btnProtocol.setBackgroundResource(R.drawable.cyber_info_btn_secondary_selector)
        }

        btnData = findViewById(R.id.btn_data)
        btnData.setOnClickListener {
            CyberRenderThreadPool.runInRenderThread {
                val data = cache.getAsObject(KEY_DATA) as String
                tvContent.post {
                    tvContent.text = data
                }
            }

            btnTemplate.setTextColor(resources.getColor(R.color.color_666666))
            btnTemplate.setBackgroundResource(R.drawable.cyber_info_btn_secondary_selector)
            btnData.setTextColor(resources.getColor(R.color.color_ffffff))
            btnData.setBackgroundResource(R.drawable.cyber_info_btn_primary_selector)
            btnProtocol.setTextColor(resources.getColor(R.color.color_666666))
            btnProtocol.setBackgroundResource(R.drawable.cyber_info_btn_secondary_selector)
        }

        btnProtocol = findViewById(R.id.btn_protocol)
        // The protocol button is only made visible and given a listener when this entry exists at
        // creation time; the value is also reused for protocol mode below.
        val protocolStr = cache.getAsObject(KEY_PROTOCOL) as String?
        if (protocolStr != null) {
            btnProtocol.visibility = View.VISIBLE
            btnProtocol.setOnClickListener {
                CyberRenderThreadPool.runInRenderThread {
                    val protocolStr = cache.getAsObject(KEY_PROTOCOL) as String
                    // The text layout is precomputed on the render thread with tvContent's current
                    // metrics, so the UI thread only has to apply it.
                    val textMetricsParams = TextViewCompat.getTextMetricsParams(tvContent)
                    val text = PrecomputedTextCompat.create(
                        protocolStr,
                        textMetricsParams
                    )
                    tvContent.post {
                        tvContent.setPrecomputedText(text)
                    }
                }

                btnTemplate.setTextColor(resources.getColor(R.color.color_666666))
                btnTemplate.setBackgroundResource(R.drawable.cyber_info_btn_secondary_selector)
                btnData.setTextColor(resources.getColor(R.color.color_666666))
                btnData.setBackgroundResource(R.drawable.cyber_info_btn_secondary_selector)
                btnProtocol.setTextColor(resources.getColor(R.color.color_ffffff))
                btnProtocol.setBackgroundResource(R.drawable.cyber_info_btn_primary_selector)
            }
        }

        val mode = intent.getStringExtra(KEY_MODE)
        // Protocol mode shows the page protocol at once and hides the info card and the switch
        // buttons; otherwise the data entry is shown first.
        if (mode == KEY_PROTOCOL) {
            tvContent.text = protocolStr

            val templateInfoCard = findViewById<ViewGroup>(R.id.template_info_card)
            templateInfoCard.visibility = View.GONE

            val dataSwitchContainer = findViewById<ViewGroup>(R.id.data_switch_container)
            dataSwitchContainer.visibility = View.GONE
        } else {
            tvContent.text = cache.getAsObject(KEY_DATA) as CharSequence?
        }

        // 支持防抖的搜索（避免频繁更新）
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {

            // 创建延迟500毫秒的防抖操作
            private val debounceAction = debounce(500, TimeUnit.MILLISECONDS) { query ->
                if (query.isNotEmpty() && tvContent.text != null) {
                    // Read here, on the UI thread, before switching threads.
                    val currentText = tvContent.text.toString()
                    CyberRenderThreadPool.runInRenderThread {
                        // The current text is read on the UI thread and searched on the render
                        // thread, so it is the visible text, possibly already highlighted, read as
                        // a plain string.
                        val (spannableString, highlightIndices) = highlightSubstring(
                            currentText,
                            query
                        )
                        val textMetricsParams = TextViewCompat.getTextMetricsParams(tvContent)
                        val text = PrecomputedTextCompat.create(
                            spannableString,
                            textMetricsParams
                        )
                        tvContent.post {
                            tvContent.setPrecomputedText(text)

                            // The shared offsets are replaced only on the UI thread, after the
                            // highlighted text is set, and the view jumps to the first match; with
                            // no matches the list is left empty, so previous and next do nothing.
                            this@CyberInfoPreviewActivity.highlightIndices.clear()
                            this@CyberInfoPreviewActivity.highlightIndices.addAll(highlightIndices)
                            if (highlightIndices.size > 0) {
                                currentHighlightPosition = 0
                                val indexPosition = highlightIndices[currentHighlightPosition]
                                scrollToHighlight(indexPosition)
                            }
                        }
                    }
                } else {
                    // When the query is cleared, any Spanned text is reset to its plain
                    // string, which drops its spans. Any other text is left as is.
                    if (tvContent.text is Spanned) {
                        tvContent.setText(tvContent.text.toString())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every edit goes through the debounced action, so only the last query typed within
            // 500 ms is searched.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString()?.let {
                    debounceAction(it)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Moves back one match and stops at the first; there is no wrap-around.
        findViewById<Button>(R.id.btn_prev).setOnClickListener {
            if (highlightIndices.size > 0 && currentHighlightPosition > 0) {
                currentHighlightPosition--
                val highlight = highlightIndices[currentHighlightPosition]
                scrollToHighlight(highlight)
            }
        }

        // Moves forward one match and stops at the last, at size - 1.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (highlightIndices.size > 0 && currentHighlightPosition < highlightIndices.size - 1) {
                currentHighlightPosition++
                val highlight = highlightIndices[currentHighlightPosition]
                scrollToHighlight(highlight)
            }
        }
    }

    /**
     * 防抖函数
     * @param delay 延迟时间
     * @param timeUnit 时间单位
     * @param action 要执行的操作
     * @return 包装后的函数
     */
    fun debounce(
        delay: Long,
        timeUnit: TimeUnit,
        action: (String) -> Unit
    ): (String) -> Unit {
        // Captured by the returned lambda, so each debounce call keeps its own pending task, and
        // each new call cancels the previous one.
        var lastRunnable: Runnable? = null

        return { value: String ->
            // 移除之前的任务
            lastRunnable?.let { Handler_.getInstance().removeCallbacks(it) }

            // 创建新的延迟任务
            lastRunnable = Runnable { action(value) }
            // The delay is converted to milliseconds, so debounce(500, MILLISECONDS) posts the
            // action after 500 ms on the Handler_ instance.
            Handler_.getInstance()
                .postDelayed(lastRunnable!!, timeUnit.toMillis(delay))
        }
    }

    /**
     * Only the three cached texts are removed; name, version and mode come from the intent and
     * need no cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()

        // A new instance with the same name reaches the same entries that onCreate read.
        val cache = ContainerCache(KEY_CYBER_INFO_CACHE)
        cache.remove(KEY_PROTOCOL)
        cache.remove(KEY_TEMPLATE)
        cache.remove(KEY_DATA)
    }

    /**
     * 高亮显示指定的子字符串
     * @param originalText 原始文本
     * @param highlightText 要高亮显示的文本
     * @return 包含高亮的 SpannableString 及各匹配位置的列表
     */
    fun highlightSubstring(
        originalText: String,
        highlightText: String,
    ): Pair<SpannableString, ArrayList<Int>> {
        // The SpannableString wraps a plain copy, so spans from an earlier search are not carried
        // over.
        val spannableString = SpannableString(originalText)
        val highlightIndices = ArrayList<Int>()
        // highlightText must be non-empty; the debounced caller checks this before calling.
        var index = 0

        while (true) {
            // The search resumes after the previous match, so matches never overlap: searching
            // "aa" in "aaaa" finds offsets 0 and 2, not 0, 1 and 2.
            index = originalText.indexOf(highlightText, index)
            if (index == -1) break

            // Three spans (red text, yellow background, bold) cover the same range for each match.
            spannableString.setSpan(
                ForegroundColorSpan(Color.RED),
                index,
                index + highlightText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                BackgroundColorSpan(Color.YELLOW),
                index,
                index + highlightText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                index,
                index + highlightText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The start offsets are kept in text order, which is the order the previous and next
            // buttons step through.
            highlightIndices.add(index)
            index += highlightText.length
        }
        return Pair(spannableString, highlightIndices)
    }

    // 滚动到高亮位置
    fun scrollToHighlight(index: Int) {
        // layout is null until the view has been laid out, in which case no scroll happens.
        val layout = tvContent.layout
        layout?.let {
            // Maps the character offset to its line, then scrolls the ScrollView to that line's
            // top edge, in tvContent's own coordinates.
            val line = it.getLineForOffset(index)
            val y = it.getLineTop(line)
            scrollView.smoothScrollTo(0, y)
        }
    }

}
