/*
 * A scanner screen built on BaseMaActivity that hides the album and capture buttons. For a decoded
 * result it routes text starting with http through Navn, then closes itself.
 */
package com.alibaba.lite.developer

import android.content.Intent
import android.net.Uri
import android.view.View

import com.alibaba.lite.R
import com.alibaba.wireless.ma.BaseMaActivity
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.StringUtil
import com.alipay.mobile.mascanengine.MaScanResult
import com.alipay.mobile.mascanengine.MultiMaScanResult

class LiteDeveloperMaActivity : BaseMaActivity() {

    override fun initView() {
        super.initView()
        // INVISIBLE keeps the buttons' layout space. A missing view id yields null, and the safe
        // call skips it.
        findViewById<View?>(R.id.btn_album)?.visibility = View.INVISIBLE
        findViewById<View?>(R.id.btn_capture)?.visibility = View.INVISIBLE
    }

    override fun handleMaResult(multiScanResult: MultiMaScanResult?): Boolean {
        // Looks only at the first result. A null or empty list, or a null first entry, gives
        // false; every other case gives true.
        if (multiScanResult != null && multiScanResult.maScanResults
                .size != 0) {
            val scanResult: MaScanResult =
                multiScanResult.maScanResults.get(0)
                    ?: return false
            val result =
                scanResult.text
            // Only http(s) links are routed; other results are consumed without action
            if (StringUtil.isStartWithIgnoreCase(result, "http")) {
                val intent = Intent()
                intent.putExtra("QRCodeAction", true)
                val navn = Navn.from()
                navn.to(Uri.parse(result), intent)
                finish()
            }
            return true
        }
        return false
    }
}
