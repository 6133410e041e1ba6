/*
 * Builds an admin menu entirely in code, without a layout resource: a ScrollView wrapping a
 * vertical LinearLayout with one Button per label/action pair. createScrollView declares the pairs
 * and hands each to addButton. addButton sizes the button in dp via dpToPx, sets sp text and
 * attaches the action. The single entry opens a pre-release or a production review page depending
 * on Global flags.
 */
package com.alibaba.lite.developer

import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.nav.Navn

class LiteAdminActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createScrollView())
    }
    
    private fun createScrollView(): ScrollView {
        val scrollView = ScrollView(this)
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        
        // 创建按钮列表
        val buttons = listOf(
            "商机审核" to {
                // Both gray and debug must be true to reach the pre-release host; any other
                // combination opens the production page.
                if (Global.isGray() && Global.isDebug()) {
                    Navn.from().to(Uri.parse("https://pre-air.example/kapp/share-boost/share-page/x-business-opportunity-review?__existtitle__=1&__removesafearea__=1&__immersive__=1&__bounces__=0"))
                } else {
                    Navn.from().to(Uri.parse("https://air.example/kapp/share-boost/share-page/x-business-opportunity-review?__existtitle__=1&__removesafearea__=1&__immersive__=1&__bounces__=0"))
                }
            }
        )
        
        // 添加按钮
        buttons.forEach { (text, onClick) ->
            addButton(container, text, onClick)
        }
        
        // A ScrollView takes only one direct child, so all buttons live inside the container.
        scrollView.addView(container)
        return scrollView
    }
    
    private fun addButton(container: LinearLayout, text: String, onClick: () -> Unit) {
        val button = Button(this).apply {
            // 设置按钮文本
            this.text = text
            
            // 设置按钮布局参数
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // 按钮宽度占满父容器
                dpToPx(50) // 按钮高度为50dp
            ).apply {
                // Margins of vertical LinearLayout children add up rather than collapse, so
                // neighbouring buttons end up 16 dp apart.
                setMargins(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8)) // 按钮外边距
            }
            
            // 设置文本在按钮内垂直居中并靠起始边
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
            // 设置文本内边距
            setPadding(dpToPx(16), 0, dpToPx(16), 0)
            
            // 调整文字大小
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            
            // 设置点击事件
            setOnClickListener {
                onClick()
            }
        }
        
        // 将按钮添加到父容器
        container.addView(button)
    }
    
    // 将DP转换为像素值
    private fun dpToPx(dp: Int): Int {
        // applyDimension multiplies by the display density and toInt truncates: 50 dp at density
        // 2.75 gives 137.5, stored as 137 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
        ).toInt()
    }
    
    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
