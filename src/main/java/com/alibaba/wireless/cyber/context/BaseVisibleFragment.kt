/*
 * Base fragment that tracks whether its page is shown through isEnter, folding resume, pause,
 * hide/show and user-visible-hint changes into onPageAppear and onPageDisAppear. A page counts as
 * appearing only when it is user-visible, not hidden, attached to an activity and its parent chain
 * is visible. Hide and visibility changes are also passed on to child fragments.
 */
package com.alibaba.wireless.cyber.context

import androidx.fragment.app.Fragment

open class BaseVisibleFragment : Fragment()   {

    var isEnter = true
    override fun onResume() {
        super.onResume()
        onPageAppear()
    }

    override fun onPause() {
        super.onPause()
        // Only an entered page reports an unforced disappear on pause, so pausing a page that has
        // already disappeared does not report it again.
        if (isEnter) {
            onPageDisAppear(false)
        }
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onPageDisAppear(true)
        } else {
            onPageAppear()
        }
        // 隐藏事件传递至可见的子fragment
        if (isAdded) {
            for (fragment in childFragmentManager.fragments) {
                if (fragment.userVisibleHint) {
                    fragment.onHiddenChanged(hidden)
                }
            }
        }
    }



    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            onPageAppear()
        } else {
            onPageDisAppear(true)
        }
        // 可见性传递至子fragment
        if (isAdded) {
            for (fragment in childFragmentManager.fragments) {
                fragment.setUserVisibleHint(isVisibleToUser)
            }
        }
    }

    open fun onPageAppear() {
        if (userVisibleHint && !isHidden && isParentVisible() && activity != null) {
            isEnter = true
        }
    }

    open fun onPageDisAppear(force: Boolean) {
        // force skips the visibility check but not the activity check.
        if (!(force || userVisibleHint && !isHidden && isParentVisible()) || activity == null) {
            return
        }
        isEnter = false
    }

    fun isParentVisible(): Boolean {
        val parentFragment = parentFragment
        return when {
            parentFragment == null -> true
            // Only CyberFragment parents are checked recursively up the chain; any other parent is
            // checked one level only.
            parentFragment is CyberFragment -> parentFragment.userVisibleHint && !parentFragment.isHidden && parentFragment.isParentVisible()
            else -> parentFragment.userVisibleHint && !parentFragment.isHidden
        }
    }
}
