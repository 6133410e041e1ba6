/*
 * Serves as the base for pages inside a nested detail view: it holds offer data, a started flag
 * and a cached title view, and logs each lifecycle step in debug builds. Data delivery depends on
 * call order. setData stores the data and forwards it to onDataArrive right away only while
 * started, and onStart forwards any stored data. So a subclass sees onDataArrive after whichever
 * of the two comes last, and again on each restart. onStop clears the flag, so data set while
 * stopped waits for the next onStart.
 */
package com.alibaba.wireless.detail_nested.page

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.lite.R
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_ng.components.nestedview.LLinearLayout

abstract class BasePage(protected var mContext: Context?) {

    var pageTag: String = ""
    var renderFinish = false
    /**
     * This is set through setIPageRenderListener, and subclasses call it to hand their views to
     * the host.
     */
    protected var renderListener: IPageRenderListener? = null
    protected var mIsCreate = false
    protected var mIsStart = false
    protected var mData: DXOfferDetailData? = null
    protected lateinit var mMainView: View
    protected var mTitle: String? = null
    protected var titleView: View? = null
    var isMenuOD = false
    /**
     * These are position values sent along with rendered views; DetailPage sends AT_SECOND.
     */
    companion object {
        val AT_FIRST = 0
        val AT_SECOND = 1
        val AT_LAST = 2
    }

    abstract fun getKey(): String?

    abstract fun getMainView(): View?

    open fun setIPageRenderListener(renderListener: IPageRenderListener?) {
        this.renderListener = renderListener
    }

    open fun onCreate() {
        mIsCreate = true
        if (Global.isDebug()) {
            Log.i("Pager", "${this.javaClass}onCreate")
        }
    }

    open fun setData(data: DXOfferDetailData?) {
        if (Global.isDebug()) {
            Log.i("Pager", "${this.javaClass}setData")
        }
        mData = data
        // While stopped, the data is only stored; onStart delivers it later.
        if (mIsStart) {
            onDataArrive(data)
        }
    }

    protected open fun onDataArrive(data: DXOfferDetailData?) {
        if (Global.isDebug()) {
            Log.i("Pager", "${this.javaClass}onDataArrive")
        }
    }

    open fun isCreate(): Boolean {
        return mIsCreate
    }

    /**
     * The view is inflated once and cached, so every call returns the same instance. Because it is
     * inflated without a parent, it can be added to only one parent.
     */
    fun inflateTitleView(): View {
        if (titleView == null) {
            titleView = LayoutInflater.from(mContext).inflate(R.layout.base_page_title_layout, null)
        }

        return titleView!!
    }

    fun setTitleText(text: String) {
        // This does nothing until inflateTitleView has created the view.
        val view = titleView ?: return
        (view.findViewById<View>(R.id.base_page_title_text) as TextView).text = text
    }

    open val isStart: Boolean
        get() = mIsStart

    open fun onStart() {
        mIsStart = true
        if (Global.isDebug()) {
            Log.i("Pager", "${this.javaClass}onStart")
        }
        // The field is copied to a local so the null check and the call see the same value.
        val data = mData
        if (data != null) {
            onDataArrive(data)
        }
    }

    open fun onResume() {
        if (Global.isDebug()) {
            Log.i("Pager", "${this.javaClass}onResume")
        }
    }

    open fun onPause() {
        if (Global.isDebug()) {
            Log.i("Pager", "${this.javaClass}onPause")
        }
    }

    open fun onStop() {
        mIsStart = false
        if (Global.isDebug()) {
            Log.i("Pager", "${this.javaClass}onStop")
        }
    }

    open fun onDestroy() {
        if (Global.isDebug()) {
            Log.i("Pager", "${this.javaClass}onDestroy")
        }
    }

    open fun getTitle(): String {
        return ""
    }

    open fun setTitle(title: String?) {
        mTitle = title
    }

    /**
     * Unlike inflateTitleView, this builds a new title view on every call and wraps it in a
     * full-width LLinearLayout, leaving the cached titleView untouched.
     */
    fun generaTextView(title: String?): View {
        val layout = LLinearLayout(mContext)
        val titleView = LayoutInflater.from(mContext).inflate(R.layout.base_page_title_layout, null)
        val textView = titleView.findViewById<View>(R.id.base_page_title_text) as TextView
        textView.text = title
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.addView(titleView)
        return layout
    }

    open fun setIsMenuOD(boolean: Boolean){
        this.isMenuOD = boolean
    }

    /**
     * This is an empty hook for releasing resources; DetailPage destroys its web view here.
     */
    open fun destroy() {

    }
}
