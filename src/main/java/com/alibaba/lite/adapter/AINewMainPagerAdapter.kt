/*
 * Supplies three pages to a ViewPager2: the home search page, a home page built from fixed
 * arguments, and a workbench page. FragmentStateAdapter calls createFragment for positions 0 to 2,
 * because getItemCount fixes the count at three.
 */
package com.alibaba.lite.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.fragment.AINewHomeSearchFragment
import com.alibaba.lite.fragment.AIWorkbenchFragment
import com.alibaba.lite.next.view.NextCyberHomeFragment

class AINewMainPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                AINewHomeSearchFragment.newInstance()
            }
            1 -> {
                NextCyberHomeFragment.newInstance("1688ai", "default", "1688ai", JSONObject(), "pegasus_3977312", true)
            }
            2 -> {
                AIWorkbenchFragment.newInstance()
            }
            else -> {
                // Any other position falls back to a search fragment made by its constructor
                // instead of newInstance.
                AINewHomeSearchFragment()
            }
        }
    }

    override fun getItemCount(): Int {
        return 3
    }
}
