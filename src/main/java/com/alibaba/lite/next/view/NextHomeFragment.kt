/*
 * Builds the home screen with a search bar and a horizontal row of shortcut entries. onCreateView
 * binds the views, and initView wires the click handlers and the adapter. Then request obtains the
 * activity-scoped NextViewModel, fetches recommended words and mirrors its hintText into the
 * search field's hint. Tapping the field opens an input page seeded with that hint, while the
 * search button opens a keyword results page through the login check. Clicks are reported through
 * dataTrack.
 */
package com.alibaba.lite.next.view

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NextHomeItemBean
import com.alibaba.lite.next.adapter.NextHomeRecyclerAdapter
import com.alibaba.lite.next.viewmodel.NextViewModel
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.ut.DataTrack

class NextHomeFragment : Fragment() {

    private lateinit var btSearch: View
    private lateinit var llSearchInput: LinearLayout
    private var tvEditTextSearch: TextView? = null
    private lateinit var recyclerView: RecyclerView

    private lateinit var viewModel: NextViewModel
    private var isNavResultPage = false //从首页跳转到搜索结果页面
    private lateinit var adapter: NextHomeRecyclerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.next_home_page, container, false)
        // Views must be bound here before initView and request run, since both use them.
        tvEditTextSearch = root.findViewById<View>(R.id.tv_editTextSearch) as TextView
        btSearch = root.findViewById<View>(R.id.bt_search) as View
        llSearchInput = root.findViewById<View>(R.id.ll_editTextSearch) as LinearLayout
        recyclerView = root.findViewById<View>(R.id.rl_home_button) as RecyclerView
        initView()
        // request also initialises the lateinit viewModel, which onPause relies on, so it has to
        // run when the view is created.
        request()
        return root
    }

    private fun jumpToInputPage() {
        val parseUri = Uri.parse("https://input.shop.example")
        val parseBuilder = parseUri.buildUpon()
        // The current hint, not the typed text, becomes the keywords parameter.
        parseBuilder.appendQueryParameter("keywords","${tvEditTextSearch?.hint}")
        Navn.from(context)
            .to(Uri.parse(parseBuilder.toString()))
    }

    /**
     * 初始化View
     */
    private fun initView() {
        tvEditTextSearch?.setOnClickListener{
            jumpToInputPage()
            dataTrack("HomeInputEditTextClick")
        }

        llSearchInput.setOnClickListener{
            jumpToInputPage()
            dataTrack("HomeInputEditTextClick")
        }

        btSearch.setOnClickListener {
            navToKeySearchResultPage()
        }
        // Horizontal layout so the shortcut entries sit in one scrolling row.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = NextHomeRecyclerAdapter()
        recyclerView.adapter = adapter
        adapter.updateDate(buildRecyclerData())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen triggers another fetch of recommended words, so the hint can be
        // refreshed by the next return.
        viewModel.fetchHomePageRecWordData()
    }

    private fun hideKeyboard(mActivity: Activity) {
        val imm =
            mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            (mActivity.currentFocus ?: View(mActivity)).windowToken, 0)
    }

    private fun request() {
        // Scoped to the activity, so fragments of the same activity share one NextViewModel and
        // its hint data.
        viewModel = ViewModelProviders.of(requireActivity()).get(NextViewModel::class.java)
        viewModel.fetchHomePageRecWordData()
        // Bound to the view lifecycle, so this observer is removed when the fragment's view goes
        // away.
        viewModel.hintText.observe(viewLifecycleOwner) {
            tvEditTextSearch?.hint = it
        }
    }

    /**
     * 跳转关键词搜索结果页
     */
    private fun navToKeySearchResultPage() {
        // Typed text wins, and an empty field falls back to the hint; for example, with no text
        // and the hint set to a recommended word, that word is searched.
        val s = if(tvEditTextSearch?.text.toString().length > 0){
            tvEditTextSearch?.text
        }else{
            tvEditTextSearch?.hint
        }
        dataTrack("HomeSearchClick", mapOf("se_keyword" to s.toString(), "type" to "aisearch"))
        val key = s.toString()
        val url = NavUrl.getKeywordsUrlFromMainSearch(key)
        // Goes through the login check before opening the results URL, then calls
        // increaseTryLimitTimes.
        LoginChecker.gotoUrlWithLoginCheck(url, requireActivity(), false, true)
        LoginChecker.increaseTryLimitTimes()
        isNavResultPage = true
    }

    /**
     * The shortcut entries are fixed: three items, each with a drawable, a label, a target URL,
     * two boolean flags and a final name string.
     */
    private fun buildRecyclerData(): List<NextHomeItemBean> {
        val mList = mutableListOf<NextHomeItemBean>()
        mList.add(NextHomeItemBean(R.drawable.ic_next_image_search, "AI图搜", "https://imagesearch.cam.shop.example", false, false,"HomeCam"))
        mList.add(NextHomeItemBean(R.drawable.ic_next_ai_generate, "AI创款", "https://ai.create.shop.example", false, true,"HomeAiCreate"))
        mList.add(NextHomeItemBean(R.drawable.ic_next_favor, "收藏夹", NavUrl.getCollectPageUrl(), true, false,"HomeCollect"))
        return mList
    }

    /**
     * Reports a click under the given name with optional extra parameters.
     */
    private fun dataTrack(utParam:String,param:Map<String,String>?=null) {
        DataTrack.getInstance().viewClick(null,utParam,param)
    }
}
