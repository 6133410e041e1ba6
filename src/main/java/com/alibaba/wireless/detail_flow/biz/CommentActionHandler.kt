/*
 * Shows a comment web fragment inside a frame container placed below the nav bar, and hides it
 * again on request. The fragment is created on the first pull-up and kept for later calls. A
 * single FragmentTransaction is begun at construction and reused by every add, show and hide. The
 * container's visibility serves as the shown state that hiding checks.
 */
package com.alibaba.wireless.detail_flow.biz

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.alibaba.lite.R
import com.alibaba.wireless.detail_dx.dxui.comment.AliWindvaneNoTrackFragment
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.util.DisplayUtil

/**
 * 评论区触发处理类
 */
class CommentActionHandler(
        private var mFragmentManager: FragmentManager,
        private val mFragmentContainer: FrameLayout,
        private val mNavBarViewId: Int
) : ICommentActionHandler {

    private var mCommentFragment: AliWindvaneNoTrackFragment? = null
    /**
     * Begun once here, so every later add, show and hide goes into this same transaction object.
     */
    private val mTransaction: FragmentTransaction = mFragmentManager.beginTransaction()
    /**
     * Sixty dp converted to pixels, kept free below the container on each pull-up.
     */
    private val mBottomMarginValue: Int = DisplayUtil.dipToPixel(60f)

    override fun pullUpCommentFragment(url: String?) {
        // 显示出来
        val params = RelativeLayout.LayoutParams(mFragmentContainer.layoutParams)
        params.bottomMargin = mBottomMarginValue
        params.addRule(RelativeLayout.BELOW, mNavBarViewId)
        mFragmentContainer.layoutParams = params
        mFragmentContainer.visibility = View.VISIBLE

        // Built only on the first call, so a url passed on a later call is not used; the suffix is
        // joined with '&', so the url is expected to already carry a query.
        if (mCommentFragment == null) {
            // 通过newInstance创建，url追加__existtitle__=1
            mCommentFragment = AliWindvaneNoTrackFragment.newInstance("$url&__existtitle__=1")
        }

        mCommentFragment?.let {
            // Runs pending transactions first, so isAdded and the tag lookup reflect an add that
            // was committed earlier.
            mFragmentManager.executePendingTransactions()
            if (!it.isAdded) {
                // If a fragment already holds the tag, this instance is shown rather than added a
                // second time under the same tag.
                if (mFragmentManager.findFragmentByTag(COMMENT_FRAGMENT_TAG) == null) {
                    mTransaction.add(R.id.comment_fragment_container, it, COMMENT_FRAGMENT_TAG).commit()
                } else {
                    mTransaction.show(it)
                }
            } else {
                mTransaction.show(it)
            }
        }
    }

    fun isShown(): Boolean {
        return mFragmentContainer.visibility == View.VISIBLE
    }

    override fun hideCommentFragment() {
        // Does nothing before the first pull-up or while the container is already gone.
        if (mCommentFragment != null && isShown()) {
            mTransaction.hide(mCommentFragment!!)
            mFragmentContainer.visibility = View.GONE
        }
    }

    companion object {
        private const val COMMENT_FRAGMENT_TAG = "comment_fragment"
    }
}
