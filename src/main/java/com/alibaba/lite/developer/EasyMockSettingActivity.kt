/*
 * Builds a capture link from an employee ID and two checkboxes, opens it through Navn, then closes
 * this screen. onCreate must call initViews before any click so the lateinit views are bound.
 * startCapture checks the ID, then appends it, the capture-all flag and an expiry time to a fixed
 * H5 page URL.
 */
package com.alibaba.lite.developer

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.lite.R
import com.alibaba.wireless.nav.Navn

/**
 * EasyMock 抓包配置页面
 */
class EasyMockSettingActivity : AppCompatActivity() {
  private lateinit var etEmployeeId: EditText
  private lateinit var cbRestartEffective: CheckBox
  private lateinit var cbCaptureAllRequests: CheckBox
  private lateinit var btnStartCapture: Button
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_easymock_setting)
    initViews()
  }
  
  private fun initViews() {
    etEmployeeId = findViewById(R.id.et_employee_id)
    cbRestartEffective = findViewById(R.id.cb_restart_effective)
    cbCaptureAllRequests = findViewById(R.id.cb_capture_all_requests)
    btnStartCapture = findViewById(R.id.btn_start_capture)
    
    btnStartCapture.setOnClickListener {
      startCapture()
    }
  }
  
  private fun startCapture() {
    val employeeId = etEmployeeId.text.toString()
    if (TextUtils.isEmpty(employeeId)) {
      Toast.makeText(this, "员工 ID 不能为空", Toast.LENGTH_SHORT).show()
      return
    }
    // The Boolean is written into the query as the text true or false for enableResourceUpload.
    val enableAllRequests = cbCaptureAllRequests.isChecked
    val url = "https://market.m.shop.example/app/disguiser/disguiser_H5/pages/Disguiser/index.html?_fli_use_windvane=true&userId=$employeeId" +
        "&enableResourceUpload=$enableAllRequests&expireTime=" +
        (if (cbRestartEffective.isChecked) {
      // Expiry is in Unix seconds. With the box checked at 1,700,000,000 s it becomes
      // 1,700,000,600. Unchecked, the link sends expireTime=0.
      System.currentTimeMillis() / 1000 + 10 * 60  // 10 分钟后
        } else 0)
    Navn.from().to(Uri.parse(url))
    // Finishing after navigating means Back from the opened page skips this form.
    finish()
  }
}
