/*
 * Compound view that inflates its own layout and wraps a single text field, letting callers read
 * its current text as a string or empty it.
 */
package com.alibaba.lite.splash

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import com.alibaba.lite.R

class ActivationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val editText: EditText

    init {
        inflate(context, R.layout.view_activation, this)
        // Looked up after inflate, because the field exists only once the layout is attached to
        // this view.
        editText = findViewById(R.id.activation_code_input)
    }

    fun getInputText(): String = editText.text.toString()

    fun clearInput() = editText.text.clear()
}
