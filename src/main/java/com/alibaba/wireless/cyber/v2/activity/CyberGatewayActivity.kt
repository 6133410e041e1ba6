/*
 * Builds a CyberGatewayFragment from intent extras and hosts it in the activity's container view.
 * The fragment is added only when both the scene and defaultSceneName extras are non-empty;
 * otherwise the screen shows the bare layout.
 */
package com.alibaba.wireless.cyber.v2.activity

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.alibaba.lite.R
import com.alibaba.wireless.common.NotchUtils
import com.alibaba.wireless.cyber.v2.fragment.CyberGatewayFragment

class CyberGatewayActivity : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.layout_cyber_activity)
            // The status bar is switched only on devices that NotchUtils reports as having a
            // notch.
            if (NotchUtils.hasNotch(this)) {
                NotchUtils.switchStatusBarToLight(this, 0);
            }

            val scene = intent.getStringExtra("scene")
            val defaultSceneName = intent.getStringExtra("defaultSceneName")
            if (!scene.isNullOrEmpty()) {
                if (!defaultSceneName.isNullOrEmpty()) {
                    // biz and subBiz fall back to "default". The last flag is true unless
                    // renderData is exactly "false", so a missing extra (null) also gives true.
                    val cyberFramework = CyberGatewayFragment.newInstance(
                        intent.getStringExtra("biz") ?: "default",
                        intent.getStringExtra("subBiz") ?: "default",
                        scene,
                        intent.getStringExtra("param"),
                        defaultSceneName,
                        intent.getStringExtra("renderData") != "false"
                    )
                    supportFragmentManager.beginTransaction().add(R.id.cyber_container_layout, cyberFramework)
                        .commit()
                }
            }
        }
}
