/*
 * Shows a pull-to-refresh header whose one label follows the refresh callbacks from
 * RefreshBaseView. releaseToRefresh, refreshing and reset each send a message code to a
 * main-looper SafeHandler. Its handleMessage maps the code to a fixed label and passes it to
 * setLoadText, which posts the text change through Handler_. The context and AttributeSet
 * constructors inflate the yuanbao_refresh_head layout and register on the default EventBus. A
 * DragEvent from the same context can then shrink the header to one pixel or unregister it.
 */
package com.alibaba.wireless.yuanbao.view

import android.content.Context
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.lite.R
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.widget.SafeHandler
import com.alibaba.wireless.widget.loadinglayout.RefreshBaseView
import com.alibaba.wireless.yuanbao.event.DragEvent

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class YuanbaoLoadingHeader : RefreshBaseView {
    /**
     * Message codes read by handleMessage; the three values are distinct, so each code selects
     * exactly one label.
     */
    private val HEADER_RESET = 1
    private val shouldRefresh = true
    private val HEADER_RELEASE_TO_REFRESH = 3
    private var HEADER_REFRESHING = 0

    private var loadText: TextView? = null
    private val safeHandler: SafeHandler

    constructor(context: Context) : super(context) {
        safeHandler = object : SafeHandler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    HEADER_REFRESHING -> setLoadText(loadText, "正在加载")
                    HEADER_RESET -> setLoadText(loadText, "下拉加载历史记录")
                    HEADER_RELEASE_TO_REFRESH -> setLoadText(loadText, "松手查看历史记录")
                }
            }
        }

        initViews(context)
    }

    /**
     * mode is passed straight to inflate as a layout resource. This path does not register on
     * EventBus, so headers built this way never receive onEvent.
     */
    constructor(context: Context, mode: Int) : super(context) {
        safeHandler = object : SafeHandler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    HEADER_REFRESHING -> setLoadText(loadText, "正在加载")
                    HEADER_RESET -> setLoadText(loadText, "下拉加载历史记录")
                    HEADER_RELEASE_TO_REFRESH -> setLoadText(loadText, "松手查看历史记录")
                }
            }
        }

        initViews(context, mode)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        safeHandler = object : SafeHandler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    HEADER_REFRESHING -> setLoadText(loadText, "正在加载")
                    HEADER_RESET -> setLoadText(loadText, "下拉加载历史记录")
                    HEADER_RELEASE_TO_REFRESH -> setLoadText(loadText, "松手查看历史记录")
                }
            }
        }
        initViews(context)
    }

    override fun setAlpha(alpha: Float) {
    }

    override fun pullToRefresh() {

    }

    /**
     * The label change goes through the handler instead of setting the text here, so the view is
     * updated from the main looper whichever thread makes this call.
     */
    override fun releaseToRefresh() {
        safeHandler.obtainMessage(HEADER_RELEASE_TO_REFRESH).sendToTarget()
    }

    override fun refreshing() {
        safeHandler.obtainMessage(HEADER_REFRESHING).sendToTarget()
    }

    override fun reset() {
        safeHandler.obtainMessage(HEADER_RESET).sendToTarget()
    }

    override fun setPullLabel(pullLabel: String?) {
        // do nothing
    }

    override fun setRefreshingLabel(refreshingLabel: String?) {
        // do nothing
    }

    override fun setReleaseLabel(releaseLabel: String?) {
        // do nothing
    }

    override fun pulling(headerScrollDistance: Int) {
        if (shouldRefresh) {
            measuredHeight
        }
    }

    private fun initViews(context: Context) {
        EventBus.getDefault().register(this)
        // Inflating with this header as root attaches the layout and returns the header itself, so
        // findViewById searches the newly inflated children.
        var view = LayoutInflater.from(context).inflate(R.layout.yuanbao_refresh_head, this) as ViewGroup
        loadText = view.findViewById<View>(R.id.loading_text) as TextView
    }

    private fun initViews(context: Context, mode: Int) {
        var view = LayoutInflater.from(context).inflate(mode, this) as ViewGroup
        loadText = view.findViewById<View>(R.id.loading_text) as TextView
    }

    /**
     * The parameter loadText shadows the field: the view argument is the target and the string is
     * the label. The view must already be set by initViews before any message arrives.
     */
    private fun setLoadText(loadView: TextView?, loadText: String) {
        Handler_.getInstance().post {
            loadView!!.text = loadText
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: DragEvent) {
        // Events carry their Context, so headers belonging to other screens ignore them.
        if (event.mContext != context) {
            return
        }
        if (event.action == DragEvent.EVENT_REFRESH) {
            // Full width but only 1 pixel tall, which collapses the header once the refresh action
            // arrives.
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1
            )
        } else if (event.action == DragEvent.EVENT_DESTROY) {
            // After the destroy action this header receives no further DragEvents.
            EventBus.getDefault().unregister(this)
        }
    }

}
