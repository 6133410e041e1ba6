/*
 * Shows one of four input fragments in a single container, chosen by the intent's action string.
 * onCreate plays the fade-in, sets the layout and status bar, then routes the launch intent
 * through gotoFragment. onNewIntent sends later intents through the same routing, so one activity
 * instance can swap its fragment. finish plays the matching fade-out. Each recognized action
 * builds a new fragment, stores it in its own field and replaces whatever the container holds.
 */
package com.alibaba.lite.next.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.alibaba.lite.R
import com.alibaba.lite.next.view.input.NextAICreateInputFragment
import com.alibaba.lite.next.view.input.NextAIFindFactoryInputFragment
import com.alibaba.lite.next.view.input.NextAIResearchInputFragment
import com.alibaba.lite.next.view.input.NextInputFragment
import com.alibaba.lite.util.VersionUtil
import com.alibaba.wireless.AlibabaBaseLibActivity
import com.alibaba.wireless.common.NotchUtils

/**
 * 搜索输入页
 */
class NextInputActivity : AlibabaBaseLibActivity() {

    /**
     * Each field keeps the last fragment built for its action and is never cleared, so several can
     * be non-null while only the most recently committed one is shown.
     */
    private var nextInputFragment: Fragment? = null
    private var nextAIFindFactoryInputFragment: Fragment? = null
    private var nextAICreateFragment: Fragment? = null
    private var aiResearchInputFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called right after super.onCreate so the fade-in applies to this launch.
        overridePendingTransition(R.anim.push_fade_in, R.anim.push_fade_stay)
        setContentView(R.layout.next_home_input_activity)
        initStatusBarView()
        // Must come after setContentView, because the replace targets R.id.next_input_fg_container
        // in that layout.
        gotoFragment(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // gotoFragment takes a non-null Intent, so a null one is dropped here.
        if (null == intent) return
        gotoFragment(intent)
    }

    /**
     * commitNowAllowingStateLoss runs the replace synchronously and still commits after state has
     * been saved. A null or unrecognized action commits nothing and leaves the current fragment in
     * place.
     */
    fun gotoFragment(intent: Intent){
        val transaction = supportFragmentManager.beginTransaction()
        val action = intent.action
        if(action != null){
            when(action){
                "com.alibaba.lite.nextinputpage" -> {
                    nextInputFragment = NextInputFragment()
                    transaction.replace(R.id.next_input_fg_container, nextInputFragment!!).commitNowAllowingStateLoss()
                }
                "com.alibaba.lite.aifactory.inputpage" -> {
                    nextAIFindFactoryInputFragment = NextAIFindFactoryInputFragment()
                    transaction.replace(R.id.next_input_fg_container, nextAIFindFactoryInputFragment!!)
                        .commitNowAllowingStateLoss()
                }
                "android.alibaba.lite.nextaicreatepage" ->{
                    nextAICreateFragment = NextAICreateInputFragment()
                    transaction.replace(R.id.next_input_fg_container, nextAICreateFragment!!)
                        .commitNowAllowingStateLoss()
                }
                "com.alibaba.lite.research.report.input" -> {
                    aiResearchInputFragment = NextAIResearchInputFragment()
                    transaction.replace(R.id.next_input_fg_container, aiResearchInputFragment!!)
                        .commitNowAllowingStateLoss()
                }
                else -> {

                }
            }
        }
    }

    private fun initStatusBarView() {
        // Only notched devices get a transparent status bar with content laid out behind it and
        // the light-status-bar flag. Other devices keep the default bar.
        if (NotchUtils.hasNotch(this)) {
            window.run {
                decorView.systemUiVisibility =
                    (VersionUtil.getSystemUiFlagLightStatusBar() or VersionUtil.getSystemUiFlagLayoutFullScreen())
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT

            }
        }
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so the fade-out applies to this close.
        overridePendingTransition(R.anim.push_fade_stay, R.anim.push_fade_out)
    }
}
