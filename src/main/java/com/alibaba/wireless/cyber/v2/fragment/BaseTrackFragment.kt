/*
 * Turns fragment lifecycle and visibility changes into page-enter and page-leave tracking calls.
 * Resuming or showing the fragment calls onPageAppear, and pausing or hiding it calls
 * onPageDisAppear. Each report is gated on this fragment and its BaseTrackFragment ancestors being
 * visible. The isEnter flag keeps onPause from reporting a second leave after one has already been
 * reported. Subclasses can override the page name, the spm value and enableTrack.
 */
package com.alibaba.wireless.cyber.v2.fragment

import androidx.fragment.app.Fragment
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.ut.spm.SpmDataCenter

open class BaseTrackFragment : Fragment() {

    /**
     * Starts true, is set true on appear and false on leave.
     */
    private var isEnter = true

    override fun onResume() {
        super.onResume()
        onPageAppear()
    }

    override fun onPause() {
        super.onPause()
        if (isEnter) {
            // Passing false keeps the visibility check, so a pause while hidden reports nothing.
            onPageDisAppear(false)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding skips the visibility check, which would otherwise fail on the now-hidden
            // fragment.
            onPageDisAppear(true)
        } else {
            onPageAppear()
        }
        if (this.isAdded) {
            // Visible children get the same change so they report their own appear or leave;
            // isAdded guards childFragmentManager, which throws when the fragment is not attached.
            for (childFragment in childFragmentManager.fragments) {
                if (childFragment.userVisibleHint) {
                    childFragment.onHiddenChanged(hidden)
                }
            }
        }
    }

    /**
     * 进入页面
     */
    open fun onPageAppear() {
        if (userVisibleHint && !isHidden && isParentVisible() && activity != null) {
            isEnter = true
            userTrackOnPageAppear()
        }
    }

    /**
     * 离开页面
     */
    open fun onPageDisAppear(withoutParentCheck: Boolean) {
        if ((withoutParentCheck || (userVisibleHint && !isHidden && isParentVisible())) && activity != null) {
            isEnter = false
            userTrackOnPageDisAppear()
        }
    }

    open fun userTrackOnPageAppear() {
        if (!enableTrack()) {
            return
        }
        DataTrack.getInstance().pageEnter(activity, getPageName())
        DataTrack.getInstance().updatePageName(activity, getPageName())
    }

    open fun userTrackOnPageDisAppear() {
        if (!enableTrack()) {
            return
        }
        // The spm entry is refreshed before the leave is reported.
        updateSpm()
        DataTrack.getInstance().pageLeave(activity)
    }

    open fun getPageName(): String = javaClass.simpleName

    open fun updateSpm() {
        if (!enableTrack()) {
            return
        }
        SpmDataCenter.getInstance().addSpm("Page_${getPageName()}", getPageSpm(), "custom", "page")
    }

    open fun getPageSpm(): String = ""

    protected fun isParentVisible(): Boolean {
        // Walks up through BaseTrackFragment parents recursively; a plain Fragment parent ends the
        // walk after its own check, and having no parent counts as visible.
        val parent = parentFragment
        var isParentVisible = true
        if (parent != null) {
            if (parent is BaseTrackFragment) {
                isParentVisible = parent.userVisibleHint && !parent.isHidden && parent.isParentVisible()
            } else {
                isParentVisible = parent.userVisibleHint && !parent.isHidden
            }
        }
        return isParentVisible
    }

    /**
     * 是否保持埋点
     */
    open fun enableTrack(): Boolean = true
}
