/*
 * Lays out the album screen as a vertical stack. The top row holds a close button followed by the
 * title view from the provider. Below it, a pager fills the remaining space. The listener receives
 * the close taps and every pager page change event, and the presenter sets the adapter and the
 * current page through this view.
 */
package com.alibaba.wireless.video.tool.practice.business.albumcollect

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.lite.R
import com.alibaba.wireless.video.tool.practice.common.ui.CommonViewPager
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst
import com.taobao.taopai.base.delegate.IViewRetriever

/**
 * 合集主页面展示
 */
class AlbumCollectView(context: Context, titleViewProvider: IViewRetriever, listener: AlbumViewListener) : LinearLayout(context) {

    /**
     * Extends the pager's page change listener so one object handles both paging and the close
     * button.
     */
    interface  AlbumViewListener:ViewPager.OnPageChangeListener{
        fun onBackClick()
    }
    /**
     * Assigned in addFeedListView during init; setAdapter and setPosition do nothing while it is
     * null.
     */
    private var mViewPager: CommonViewPager? = null
    private val mListener: AlbumViewListener

    fun setAdapter(adapter: PagerAdapter) {
        mViewPager?.adapter = adapter
    }

    fun setPosition(pos: Int) {
        mViewPager?.currentItem = pos
    }

    /**
     * The close button is added before the provider's view, so it sits at the start of the row.
     */
    private fun addTitleView(titleViewProvider: IViewRetriever) {
        val titleLlyt = LinearLayout(context)
        titleLlyt.orientation = HORIZONTAL
        titleLlyt.setPadding(UIConst.dp9, 0, UIConst.dp9, 0)
        titleLlyt.setBackgroundColor(Color.parseColor("#141414"))
        addView(titleLlyt)

        addCloseButton(titleLlyt)
        titleLlyt.addView(titleViewProvider.getView())
    }

    private fun addCloseButton(titleLlyt: LinearLayout) {
        val closeImg = ImageView(context)
        closeImg.setImageResource(R.drawable.icon_close)
        val closeParams = LayoutParams(UIConst.dp18, UIConst.dp18)
        closeParams.topMargin = UIConst.dp15
        closeParams.leftMargin = UIConst.dp10
        closeParams.rightMargin = UIConst.dp10
        titleLlyt.addView(closeImg, closeParams)
        closeImg.setOnClickListener { mListener.onBackClick() }
    }

    private fun addFeedListView() {
        val viewPager = CommonViewPager(context, true)
        mViewPager = viewPager
        // Page events go straight to the listener, so it must be assigned before this runs.
        viewPager.setOnPageChangeListener(mListener)
        viewPager.setBackgroundColor(Color.parseColor("#141414"))
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * mListener is set before the child views are built, because addFeedListView hands it to the
     * pager.
     */
    init {
        orientation = VERTICAL
        mListener = listener
        addTitleView(titleViewProvider)
        addFeedListView()
    }
}
