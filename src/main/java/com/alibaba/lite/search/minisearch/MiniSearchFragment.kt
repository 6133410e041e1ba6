/*
 * Shows search results inside the floating sheet. Once the view exists, it builds request
 * parameters from the host activity's intent, gets an activity-scoped ParentViewModel and starts a
 * streaming fetch. When the loaded flag emits true, the child fragment manager switches in the
 * result page. The loading flag shows or hides a Lottie loading view, and the error stream shows
 * or hides a no-network view whose retry button runs the fetch again.
 */
package com.alibaba.lite.search.minisearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.alibaba.lite.R
import com.alibaba.lite.search.result.repository.RequestParamProvider
import com.alibaba.lite.search.result.view.fragment.QuickFragmentManager
import com.alibaba.lite.search.result.viewmodel.ParentViewModel
import com.alibaba.lite.search.result.viewmodel.ParentViewModelFactory
import com.alibaba.lite.search.result.viewmodel.ThemeViewModel
import com.alibaba.lite.search.uikit.gone
import com.alibaba.lite.search.uikit.visible
import com.alibaba.wireless.widget.SafeLottieAnimationView
import com.alibaba.wireless.widget.view.AlibabaNoNetView

import kotlin.jvm.JvmStatic

/**
 * 搜索浮层内的结果页Fragment，负责加载态、错误态和子页面切换
 */
class MiniSearchFragment :
    Fragment() {
    private var mContentView: View? = null
    private var loadingView: LinearLayout? = null
    private var lottieAnimationView: SafeLottieAnimationView? = null
    private var errorNoNetView: AlibabaNoNetView? = null

    private lateinit var viewModel: ParentViewModel
    internal lateinit var localFragmentManager: QuickFragmentManager

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mContentView = inflater.inflate(R.layout.mini_search_frag_view, container, false)
        // These casts throw if the ids are missing or of another type, because a null cannot be
        // cast to a non-null view type.
        loadingView = mContentView?.findViewById<View>(R.id.lottie_loading_ll) as LinearLayout
        lottieAnimationView = mContentView?.findViewById<View>(R.id.lottie_loading) as SafeLottieAnimationView
        lottieAnimationView?.setAnimationFromUrl("https://cdn.example/ani-assets/dc10099e304323e2361830b2a695a339/0.0.1/lottie.json")

        return mContentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The later requestParam!! throws if the provider yields null for this intent, so the host
        // activity's intent must supply what RequestParamProvider reads.
        val requestParam = RequestParamProvider().getRequestParam(requireActivity().intent)
        localFragmentManager = QuickFragmentManager(childFragmentManager, R.id.fragment_container)
        // Because it is scoped to the activity, this returns any ParentViewModel already created
        // there, and the factory's parameters only apply on first creation.
        viewModel = ViewModelProvider(requireActivity(), ParentViewModelFactory(requestParam!!))[ParentViewModel::class.java]
        viewModel.fetchStreamDataByFlow()
        // Collection pauses while the view is below STARTED and ends when the view is destroyed,
        // so switchFragment only runs on a live view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.isFlowDataLoaded.collect { isLoaded ->
                if (isLoaded) {
                    localFragmentManager.switchFragment()
                }
            }
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                loadingView?.visibility = View.VISIBLE
                lottieAnimationView?.pauseAnimation()
                lottieAnimationView?.playAnimation()
            } else {
                loadingView?.visibility = View.GONE
            }
        }

        // Only the types "data_error" and "retry" act here, and any other type leaves the error
        // view as it is.
        viewModel.isError.observe(viewLifecycleOwner) { error ->
            when(error.type) {
                "data_error" -> {
                    showNoNetErrorView()
                }
                "retry" -> {
                    removeNoNetErrorView()
                }
            }
        }
    }

    private fun showNoNetErrorView() {
        // The error view is built and attached once, and later errors only make the same view
        // visible again.
        if (errorNoNetView == null) {
            errorNoNetView = AlibabaNoNetView(requireContext())
            // Retrying hides the view and starts a fresh fetch, which drives the loading and error
            // observers again.
            errorNoNetView?.setOnNoViewCallBack {
                errorNoNetView?.gone()
                viewModel.fetchStreamDataByFlow()
            }

            // The negative top margin shifts the view up by the
            // status bar height, and the cast below throws unless the layout root is a
            // FrameLayout.
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            lp.topMargin = -ThemeViewModel.statusBarHeight
            (mContentView as FrameLayout).addView(errorNoNetView, lp)
        }
        errorNoNetView?.visible()
    }

    private fun removeNoNetErrorView() {
        errorNoNetView?.gone()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(): MiniSearchFragment {
            return MiniSearchFragment()
        }
    }
}
