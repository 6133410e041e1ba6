/*
 * Runs one voice-input session over a start button, a voice panel and an edit box. A button tap
 * swaps the button for the panel, starts recognition, logs a click with the scene (empty when
 * null) and notifies the optional handler. Streamed fragments are appended to the tracked text and
 * shown in the box, and a text watcher keeps that tracked text equal to the box's content. A
 * close, input or speech result, or a tap on the panel, swaps the views back, releases recognition
 * and reports the end.
 */
package com.alibaba.lite.voice

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.alibaba.lite.util.DataTrackUtil

/**
 * 语音识别管理类
 *
 * 功能：统一管理语音识别的整个流程
 *   1. 启动语音识别
 *   2. 接收识别结果回调（实时更新编辑框文本）
 *   3. 停止语音识别并恢复UI状态
 */
class VoiceInputManager(
    private val voiceView: NextVoiceView,
    private val voiceButton: View,
    private val editText: EditText,
    private val spmCnt: String,
    private val pageName: String,
    private val scene: String? = null,
    private val handler: IVoiceInputHandler? = null
) : NextVoiceView.OnAIResultListener {

    /** 当前识别文本 */
    private var currentText: String = ""

    /**
     * Listeners are attached at construction, so a second manager built on the same views replaces
     * the click listeners but adds another text watcher.
     */
    init {
        setupVoiceInput()
    }

    /**
     * 初始化语音识别
     */
    private fun setupVoiceInput() {
        voiceView.setVoiceListener(this)

        voiceButton.setOnClickListener { startVoiceInput() }
        voiceView.setOnClickListener { stopVoiceInput() }

        // 监听编辑框文本变化，同步当前文本
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Keeps currentText equal to the box, so streamed fragments also append to text
                // the user typed.
                currentText = s.toString()
            }
        })
    }

    /**
     * 启动语音识别
     */
    fun startVoiceInput() {
        // 显示语音输入界面
        showVoiceView()

        // 埋点：点击语音输入
        val scene = scene ?: ""
        DataTrackUtil.click(
            spmCnt,
            pageName,
            mapOf("scene" to scene)
        )

        // 通知调用方
        handler?.onVoiceStart()
    }

    /**
     * 显示语音输入UI
     */
    private fun showVoiceView() {
        // 隐藏启动按钮
        voiceButton.visibility = View.GONE
        // 显示语音输入View
        voiceView.visibility = View.VISIBLE
        // 初始化语音识别
        voiceView.initSpeech(false)
    }

    /**
     * 隐藏语音输入UI，恢复原状态
     */
    private fun hideVoiceView() {
        voiceView.visibility = View.GONE
        voiceButton.visibility = View.VISIBLE
        release()
    }

    // ========== NextVoiceView.OnAIResultListener 实现 ==========

    /**
     * 语音识别结果回调（结束/关闭/输入新指令）
     */
    override fun onAIResult(type: String?, voiceText: String?) {
        // Each of the three known types ends the session the same way; any other or null type is
        // ignored and leaves the panel open.
        when (type) {
            "close" -> {  // 关闭 - 还原状态
                hideVoiceView()
                handler?.onVoiceEnd()
            }
            "input" -> {  // 输入新的指令
                hideVoiceView()
                handler?.onVoiceEnd()
            }
            "speech" -> {  // 结束说话
                hideVoiceView()
                handler?.onVoiceEnd()
            }
        }
    }

    /**
     * 语音识别流式结果（实时增量更新）
     */
    override fun onAIResultStream(voiceText: String?) {
        // 累计文本
        currentText += voiceText.orEmpty()
        // A null fragment leaves the text unchanged and skips the UI update; for example, a box
        // holding "red " plus the fragment "shoes" gives "red shoes" with the cursor at 9.
        if (voiceText != null) {
            // 实时显示到编辑框
            editText.setText(currentText)
            editText.setSelection(currentText.length)
            handler?.onVoiceStream(currentText)
        }
    }

    // ========== 公共方法 ==========

    /**
     * 停止语音输入
     * 可由外部调用强制停止
     */
    fun stopVoiceInput() {
        // 通知语音组件停止识别
        voiceView.stopSpeechCallBackText("手动停止")
        hideVoiceView()
        handler?.onVoiceEnd()
    }

    /**
     * 释放语音识别资源
     */
    private fun release() {
        voiceView.releaseSpeechInfo(true)
    }
}
