/*
 * Hosts an H5 page in a CTPopupWindow using an AliWebView that the init block creates through the
 * overridable getWebView. The web client forwards page-finished and load-error callbacks to every
 * registered render listener. A local broadcast receiver listens for "finish" and "display". On
 * "finish" it tells the back web view that the drawer closed and then dismisses the popup. On
 * "display" it shows the popup only if the broadcast names this container's web view. The web view
 * is also handed to a tagged EmptyFragment on FragmentActivity hosts, and destroy releases the web
 * view and unregisters the receiver.
 */
package com.alibaba.wireless.detail_dx.pop.popwindow

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.cybertron.dialog.CTPopupWindow
import com.alibaba.wireless.cybertron.dialog.PopupContainer
import com.alibaba.wireless.cybertron.dialog.lifecycle.EmptyFragment
import com.alibaba.wireless.windvane.web.AliWebView
import com.alibaba.wireless.windvane.web.AliWebViewClient
import com.uc.webview.export.WebView

open class ODH5PopupContainer(activity: Activity, popupWindow: CTPopupWindow, url: String?) : PopupContainer(activity, popupWindow) {
    companion object {
        const val TYPE = "OD_H5"
        const val TAG = "ODH5PopupContainer"
    }
    protected var mWebView: AliWebView? = null

    /**
     * Property initializers and init blocks run in source order, so mUrl and popupCloseReceiver
     * are set before init calls initWebView, and a subclass's getWebView can read mUrl.
     */
    protected var mUrl: String? = url

    /**
     * Stores the URL and tags the web view with the popup's show timestamp before loading, so the
     * navigation can be timed from when the show started.
     */
    override fun renderByUrl(url: String?) {
        mUrl = url
        mWebView?.setTag(AliWebView.WEBVIEW_NAV_START_TIME_TAG, mPopupWindow.startShowTimeStamp)
        mWebView?.loadUrl(url)
    }

    private val popupCloseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            var action = intent.action
            if ("finish" == action) {
                // The close event goes to the back web view only when mBackWebView yields a view;
                // the popup is dismissed either way.
                if (mBackWebView?.get() != null) {
                    var params = HashMap<String?, String?>()
                    // The payload always carries this container's URL, and carries "transData"
                    // only when the broadcast supplied a non-empty value.
                    params.put("url", mUrl!!)
                    var transData = intent.getStringExtra("transData")
                    if (!TextUtils.isEmpty(transData)) {
                        params.put("transData", transData)
                    }
                    mBackWebView!!.get()!!.fireEvent("WV.Event.PopDrawerClosed", JSON.toJSONString(params))
                }
                mPopupWindow.dismiss()
            } else if ("display" == action) {
                // Several popups may share the same local broadcast, so the "webviewname" extra is
                // compared with this web view's objectToString and only the matching container
                // shows itself.
                if (mWebView!!.objectToString() == intent.getStringExtra("webviewname")) {
                    mPopupWindow.show()
                }
            }
        }
    }

    open fun getType(): String {
        return TYPE
    }

    init {
        initWebView()
    }

    /**
     * Subclasses override this to supply a different web view; it runs during construction, before
     * the subclass's own property initializers.
     */
    protected open fun getWebView(): AliWebView? {
        return AliWebView(mActivity)
    }

    private fun initWebView() {
        mWebView = getWebView()
        if (mWebView != null) {
            mWebView?.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // A colour of 0 is fully transparent, so the popup's own background shows through the
            // page.
            mWebView?.getCoreView()?.setBackgroundColor(0)
            mWebView?.setForbidProgressBar(true)
            mWebView?.setIsPop(true)
            mWebView?.setWebViewClient(object : AliWebViewClient(mActivity) {
                public override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Each listener receives the container's web view rather than the callback's
                    // view argument.
                    for (listener in mRenderListenerList) {
                        listener.renderSuccess(this@ODH5PopupContainer.mWebView)
                    }
                }

                public override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    (mRenderListenerList.iterator())?.forEach({
                        it.renderError(description)
                    })
                }
            })
        }
        // The receiver is registered even when getWebView returned null.
        var intentFilter = IntentFilter()
        intentFilter.addAction("finish")
        intentFilter.addAction("display")
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(popupCloseReceiver, intentFilter)
        if (mActivity is FragmentActivity) {
            var fm = (mActivity as FragmentActivity).getSupportFragmentManager()
            // An existing EmptyFragment is looked up by tag and reused, so repeated containers in
            // one activity share a single fragment; commitAllowingStateLoss lets the add go
            // through even after the activity has saved its state.
            var fragment = fm.findFragmentByTag("com.alibaba.wireless.popupwindow.emptyfragment") as EmptyFragment?
            if (fragment == null) {
                fragment = EmptyFragment()
                fm.beginTransaction().add(fragment, "com.alibaba.wireless.popupwindow.emptyfragment").commitAllowingStateLoss()
            }
            fragment.setAliWebView(mWebView)
        }
    }

    /**
     * The receiver is unregistered even when the web view was already null; mWebView is cleared so
     * later calls see no web view.
     */
    override fun destroy() {
        if (mWebView != null) {
            mWebView?.destroy()
            mWebView = null
        }
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(popupCloseReceiver)
    }
}
