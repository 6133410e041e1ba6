/*
 * Inflates the mini search result layout into the host view at construction. initFragment then
 * merges the search intent into a context, records tracking properties and the content hash on
 * that activity's intent, and adds MiniSearchFragment through the support fragment manager.
 * addFragmentView later attaches the fragment's view to the host, so initFragment must come first.
 */
package com.alibaba.lite.search.minisearch

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.alibaba.lite.R
import com.alibaba.wireless.ut.DataTrack

/**
 * SearchContainer 内容视图
 */
class MiniSearchResultViewHolder(parent: ViewGroup, eventCallback: EventCallback?) {
    /**
     * Set only when init inflates the layout; it stays unset if init returns early.
     */
    private lateinit var rlSearchResultBg: RelativeLayout
    private var mEventCallback: EventCallback? = eventCallback
    private var mHost: ViewGroup? = parent
    private var mContentView: View? = null
    private var fragmentContainer: FrameLayout? = null
    private var searchResultFragment: Fragment? = null
    private var mergedContext: Context? = null

    init {
        init()
    }

    fun init() {
        // Inflation is skipped when the host already has three ancestors; mContentView then stays
        // null, and initFragment cannot find its container.
        if (mHost?.parent?.parent?.parent != null) {
            return
        }
        mContentView = LayoutInflater
            .from(mHost?.context)
            .inflate(R.layout.ak_mini_search_result, mHost, true)
        rlSearchResultBg = mContentView!!.findViewById(R.id.rl_search_result_bg)
    }

    fun initFragment() {
        fragmentContainer = mContentView?.findViewById<FrameLayout>(R.id.mini_fragment_container)!!
        // When not null, the returned context is cast to Activity in searchResultActivityConfig,
        // so it must be one.
        mergedContext = MiniSearchContextUtils.updateIntentParameters(
            mContentView?.context,
            MiniSearchContainerHelper.getSearchIntent()
        )
        if (mergedContext != null) {
            searchResultActivityConfig(mergedContext!!)
        }
        searchResultFragment = MiniSearchFragment.newInstance()
        if (searchResultFragment != null && fragmentContainer != null) {
            val fragmentId = fragmentContainer!!.id
            // The view's context must be a FragmentActivity, or this cast throws.
            val fragmentManager = (mContentView?.context as FragmentActivity).supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // The fragment is added with a tag only, not into fragmentContainer. Its view is
            // attached later by addFragmentView, and commit runs asynchronously.
            fragmentTransaction
                .add(
                    searchResultFragment!!,
                    "mini_fragment"
                ).commit()
        }
    }

    private fun searchResultActivityConfig(context: Context) {
        val activity = context as Activity
        val intent = activity.intent
        // A missing extra becomes an empty string and is skipped, so only non-empty values are
        // tracked.
        val fromWhere = intent.getStringExtra("fromWhere") ?: ""
        if (!TextUtils.isEmpty(fromWhere)) {
            DataTrack.getInstance().updatePageProperty(context, "from_where", fromWhere)
        }
        val extra = intent.getStringExtra("requestId") ?: ""
        if (!TextUtils.isEmpty(extra)) {
            DataTrack.getInstance().updatePageProperty(context, "suggest_requestId", extra)
        }
        // Falls back to 0 when no callback was given.
        intent.putExtra("minSearchContentHashCode", mEventCallback?.getContentHash() ?: 0)
    }


    private fun getFragmentView(): View? {
        // Null until initFragment creates the fragment, or while the fragment has no view.
        return if (searchResultFragment == null) null else searchResultFragment!!.view
    }

    fun addFragmentView() {
        mHost?.addView(getFragmentView())
    }

    fun destroy() {

    }

    /**
     * Lets the holder read the owning content's hash without a reference to it.
     */
    interface EventCallback {
        fun getContentHash(): Int
    }
}
