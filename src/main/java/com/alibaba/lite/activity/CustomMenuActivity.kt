/*
 * A web view activity fixed to portrait that, when its "URL" extra carries a from=home parameter,
 * closes with a slide animation.
 */
package com.alibaba.lite.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.alibaba.lite.R
import com.alibaba.wireless.windvane.web.AliWebViewCommonActivity

class CustomMenuActivity : AliWebViewCommonActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun finish() {
        super.finish()
        val paramsForImp = intent.getStringExtra("URL")
        // Splitting on "&" means contains tests whole segments. "a=1&from=home" matches, but
        // "from=homepage" does not, and neither does a first segment that includes the path.
        val params = paramsForImp?.split("&")
        // Opened from home: leave with the slide-back animation
        if (params?.contains("from=home") == true) {
            overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
        }
    }
}
