/*
 * Lets a developer type any link and open it through the Navn router. onCreate inflates the layout
 * and wires the button. A tap reads the text field, rejects empty input with a toast, and
 * otherwise parses the text as a Uri and navigates, leaving this screen open underneath.
 */
package com.alibaba.lite.developer

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.lite.R
import com.alibaba.wireless.nav.Navn

/**
 * 地址测试页面
 */
class DebugRouteActivity : AppCompatActivity() {
  /**
   * Despite its name, this field holds the link text, which is used unchanged as the URL.
   */
  private lateinit var etEmployeeId: EditText
  private lateinit var btnStartCapture: Button
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_debug_route)
    initViews()
  }
  
  private fun initViews() {
    etEmployeeId = findViewById(R.id.et_employee_id)
    btnStartCapture = findViewById(R.id.btn_start_capture)
    btnStartCapture.setOnClickListener {
      startCapture()
    }
  }
  
  private fun startCapture() {
    val employeeId = etEmployeeId.text.toString()
    val url = employeeId
    // Only a truly empty field is rejected; whitespace-only text still goes to Uri.parse.
    if (TextUtils.isEmpty(employeeId)) {
      Toast.makeText(this, "链接不能为空", Toast.LENGTH_SHORT).show()
      return
    }
    // 跳转到输入的链接
    Navn.from().to(Uri.parse(url))
  }
}
