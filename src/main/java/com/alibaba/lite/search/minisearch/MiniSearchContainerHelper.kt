/*
 * Opens search results in a half-screen floating sheet. startNativeBottomSheet stores weak
 * references to the caller's context, URI and intent, then builds a SemiFloat from a fixed
 * configuration URL plus this package's activity and content-adapter classes, and shows it from
 * the application context. getSearchIntent later returns the stored intent, or null if none was
 * set or it has been garbage-collected.
 */
package com.alibaba.lite.search.minisearch

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.alibaba.wireless.semifloat.SemiFloat
import com.alibaba.wireless.util.AppUtil

import java.lang.ref.WeakReference

/**
 * 用于打开浮层的BottomSheet的Util类,主要负责打开BottomSheet
 */
object MiniSearchContainerHelper {

    /**
     * The query parameters of this URL carry the sheet settings, such as corner radius, start and
     * supported states, mask colour, drag behaviour and the embedded content address.
     */
    private const val DIALOG_CONFIG_URL = "http://semifloat.example/index.htm?version=1.0&contentType=h5&contentUrl=search.example%2Findex.htm&cornerRadius=25&status=nearFull&supportStatus=nearFull%7Cfull&seekBarColor=33000000&maskColor=B2000000&showNow=true&supportSlidOff=true&showGuide=false&innerScrollStatus=half&draggable=true&hideNavBar=false"

    private var searchContext: WeakReference<Context>? = null
    private var semiFloat: SemiFloat? = null
    private var searchIntent: WeakReference<Intent>? = null
    private var searchUri: WeakReference<Uri>? = null


    /**
     * 打开搜索组件的半屏浮层
     * 负责生成打开浮层的DialogConfig和初始化SemiFloat
     */
    fun startNativeBottomSheet(context: Context?, uri: Uri?, intent: Intent?) {
        // Weak references stop this singleton from keeping the caller's objects alive, and each
        // call replaces the previous ones.
        this.searchContext = WeakReference(context)
        this.searchUri = WeakReference(uri)
        this.searchIntent = WeakReference(intent)

        SemiFloat().also { semiFloat = it }.apply {
            setNavUrl(DIALOG_CONFIG_URL)
            setContextActivity(MiniSearchSemiFloatActivity::class.java)
            setContentAdapter(MiniSearchResultContentAdapter::class.java)
            startShow(AppUtil.getApplication().applicationContext)
        }
    }

    fun getSearchIntent() = searchIntent?.get()
}
