/*
 * Shows one of four input fragments in a single container, chosen by the "type" string extra of
 * the intent. onCreate sets the layout and the status bar, then routes the launch intent.
 * onNewIntent routes each later non-null intent the same way, replacing whatever fragment was
 * shown. A missing or unrecognised type replaces nothing, so the container keeps its current
 * content.
 */
package com.alibaba.lite.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import com.alibaba.lite.R
import com.alibaba.lite.fragment.AINewInputDeepResearchFragment
import com.alibaba.lite.fragment.AINewInputFindFactoryFragment
import com.alibaba.lite.fragment.AINewInputOpenShopFragment
import com.alibaba.lite.fragment.AINewInputQuickSearchFragment
import com.alibaba.lite.util.VersionUtil
import com.alibaba.wireless.AlibabaBaseLibActivity
import com.alibaba.wireless.common.NotchUtils
import com.alibaba.wireless.ut.DataTrack

class AINewInputActivity :  AlibabaBaseLibActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_new_input_activity)
        initStatusBarView()
        // This must run after setContentView, because every replace targets new_input_fg_container
        // in that layout.
        gotoFragment(intent)
    }

    private fun gotoFragment(inIntent: Intent) {
        val fm = supportFragmentManager
        val b = fm.beginTransaction()
        val type: String? = inIntent.getStringExtra("type")
        type?.let {
            // Each branch commits at once and allows state loss, so the swap happens synchronously
            // and does not throw even if the activity's state has already been saved, as can
            // happen when onNewIntent arrives while it is stopped.
            when (it) {
                "deepThink" -> {
                    b.replace(R.id.new_input_fg_container, AINewInputDeepResearchFragment.newInstance())
                        .commitNowAllowingStateLoss()
                }
                "openShop" -> {
                    b
                        .replace(R.id.new_input_fg_container, AINewInputOpenShopFragment.newInstance())
                        .commitNowAllowingStateLoss()
                }
                "findFactory" -> {
                    b
                        .replace(R.id.new_input_fg_container, AINewInputFindFactoryFragment.newInstance())
                        .commitNowAllowingStateLoss()
                }
                "quickSearch" -> {
                    b
                        .replace(R.id.new_input_fg_container, AINewInputQuickSearchFragment.newInstance())
                        .commitNowAllowingStateLoss()
                }
            }
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The platform signature allows null here, and returning early leaves the current fragment
        // in place.
        if (intent == null) {
            return
        }
        gotoFragment(intent);
    }

    private fun initStatusBarView() {
        // Only notched devices get a transparent status bar with content drawn behind it; other
        // devices keep the default window.
        if (NotchUtils.hasNotch(this)) {
            window.decorView.systemUiVisibility =
                (VersionUtil.getSystemUiFlagLayoutFullScreen()
                        or VersionUtil.getSystemUiFlagLightStatusBar())
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the screen reports the page name again.
        DataTrack.getInstance().updatePageName(this, "UniSug");
    }

    override fun finish() {
        super.finish()
        // The exit animation is overridden after super.finish so it applies to this close.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right)
    }
}
