/*
 * Hosts a web view from the layout and loads the workbench URL into it on the first resume after
 * the view is created. Pause and resume are passed on to the web view, and destroying the view
 * also resets the load flag, so a recreated view loads the page again.
 */
package com.alibaba.lite.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.wireless.windvane.web.AliWebView

class AIWorkbenchFragment : Fragment() {

    private var webView: AliWebView? = null

    private var isPageLoaded = false

    companion object {
        fun newInstance() : Fragment {
            return AIWorkbenchFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.layout_ai_workbench_fragment, container, false)
        webView = rootView?.findViewById(R.id.workbench_web_view)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        // Later resumes keep the current page instead of reloading it.
        if(!isPageLoaded) {
            isPageLoaded = true
            webView?.loadUrl(NavUrl.homeWorkBenchUrl)
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
        webView = null
        isPageLoaded = false
    }
}
