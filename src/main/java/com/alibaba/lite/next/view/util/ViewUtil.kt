/*
 * Groups small view helpers: text watchers that report whether an EditText is empty after each
 * change, one of which also cuts input down to a character limit, and a dp-to-pixel conversion
 * based on the application's display density.
 */
package com.alibaba.lite.next.view.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.alibaba.wireless.util.AppUtil
import kotlin.math.roundToInt

object ViewUtil {
    fun setupEditTextWatcher(editText: EditText, onEditTextEmpty: () -> Unit, onEditTextNotEmpty: () -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                // This runs after every edit, so the matching callback fires repeatedly while the
                // user types, not only when the empty state changes.
                if (s.isNullOrEmpty()) {
                    onEditTextEmpty()
                } else {
                    onEditTextNotEmpty()
                }
            }
        })
    }

    /**
     * 设置EditText的文本监听器，支持字数限制和自适应截取
     * 当输入内容超过maxLength时，会自动截取前maxLength个字符
     *
     * @param editText 要设置监听的EditText
     * @param maxLength 最大字符长度限制
     * @param onEditTextEmpty 当输入框内容为空时执行的操作
     * @param onEditTextNotEmpty 当输入框内容不为空时执行的操作
     * @param onTextLengthExceeded 当输入内容超过最大长度时执行的操作
     */
    fun setupEditTextWatcherWithLimit(
        editText: EditText, 
        maxLength: Int,
        onEditTextEmpty: () -> Unit, 
        onEditTextNotEmpty: () -> Unit,
        onTextLengthExceeded: () -> Unit
    ) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Truncating with setText re-runs this watcher on the shortened text, which is
                    // within the limit, so this branch does not repeat. Pasting "abcdefg" with
                    // maxLength 5 leaves "abcde" with the cursor at 5. A negative maxLength makes
                    // subSequence throw.
                    if (it.length > maxLength) {
                        // 自适应截取前maxLength个字符
                        val newText = it.subSequence(0, maxLength).toString()
                        editText.setText(newText)
                        // 将光标移到最后
                        editText.setSelection(newText.length)
                        // 通知超过长度限制，此时会调用onTextLengthExceeded回调
                        onTextLengthExceeded()
                    }
                }
            }
            
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    onEditTextEmpty()
                } else {
                    onEditTextNotEmpty()
                }
            }
        })
    }

    fun dpToPx(dps: Int): Int {
        val density = AppUtil.getApplication().resources.displayMetrics.density
        // Rounds to the nearest pixel: at density 2.625, 12 dp gives 31.5, which becomes 32.
        return (density * dps).roundToInt()
    }
}
