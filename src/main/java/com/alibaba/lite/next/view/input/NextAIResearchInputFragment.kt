/*
 * Hosts the entry page of an AI research report: a search box with typed or voice input, a list of
 * past reports and a list of recommended reports. The fragment fetches both lists from
 * NextAIResearchViewModel and renders them through two NextUnifiedAdapter instances, showing a
 * loading overlay while the view model reports work in progress. A search tap validates the query
 * and asks the view model to check it. The checked result then arrives through an observer that
 * opens the returned URL behind a login check. The view model must exist before onViewCreated
 * runs, because every setup step there reads it.
 */
package com.alibaba.lite.next.view.input

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NextRecyclerItem
import com.alibaba.lite.next.adapter.NextUnifiedAdapter
import com.alibaba.lite.next.view.decoration.CustomDecoration
import com.alibaba.lite.next.view.util.DataUtil
import com.alibaba.lite.next.view.util.ViewUtil
import com.alibaba.lite.next.viewmodel.NextAIResearchViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.voice.NextVoiceView
import com.alibaba.lite.voice.VoiceInputManager
import com.alibaba.wireless.detail.anim.util.UIUtil
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.ToastUtil

/**
 * Keeps the soft keyboard open on creation, on resume and whenever the search area is tapped, and
 * finishes its host activity from the back button.
 */
class NextAIResearchInputFragment : Fragment() {

    private lateinit var back: ImageView
    private lateinit var editText: EditText
    private lateinit var btSearch: View
    private lateinit var voiceResult: NextVoiceView
    private lateinit var speak: View
    private lateinit var voiceInputManager: VoiceInputManager
    private lateinit var historyReportListView: RecyclerView
    private lateinit var searchLayout: View
    private lateinit var viewModel: NextAIResearchViewModel
    /**
     * Built in setupKeyboardListener and only detached in closeInputActivity, so leaving the page
     * any other way keeps it registered on the view tree.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private val historyAdapter = NextUnifiedAdapter()
    val officialAdapter = NextUnifiedAdapter()

    private lateinit var ivGoHistory: ImageView
    private lateinit var loadingContainer: View
    private lateinit var tvGoHistory: TextView

    private lateinit var historyTitleBlock: View
    private lateinit var officialTitleBlock: View

    private lateinit var officialReportListView: RecyclerView

    private lateinit var ivOfficialReportChange: View
    private lateinit var tvOfficialReportChange: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView must run before the view model is fetched and before onViewCreated, since the
        // voice manager and every click handler read the lateinit views it assigns.
        val view = inflater.inflate(
            R.layout.ai_research_input_page,
            container, false
        )

        // 初始化视图
        initView(view)

        viewModel = ViewModelProviders.of(this)
            .get(NextAIResearchViewModel::class.java)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置初始状态
        openKeyBoard()

        // 设置键盘监听
        setupKeyboardListener(view)

        // 设置按钮点击事件
        setupClickListeners()

        setupRecyclerViews()

        observeDeepResearchJumpInfo()

        observeHistoryItemList()

        observeOfficeItemList()

        observeLoadingState()

        // Recommended reports load once per view creation; history reloads in onResume so it
        // reflects reports created on other pages.
        viewModel.fetchDeepResearchOfficeReport()
    }

    override fun onResume() {
        super.onResume()

        openKeyBoard()

        viewModel.fetchDeepResearchHistoryList()
    }

    private fun initView(view: View) {
        editText = view.findViewById(R.id.edit_text_search)
        btSearch = view.findViewById(R.id.bt_search)
        historyReportListView = view.findViewById(R.id.recycle_history_list)
        searchLayout = view.findViewById(R.id.search_text_container)
        back = view.findViewById(R.id.iv_page_back)
        ivGoHistory = view.findViewById(R.id.iv_go_history)
        tvGoHistory = view.findViewById(R.id.tv_all_history)
        loadingContainer = view.findViewById(R.id.loading_container)
        historyTitleBlock = view.findViewById(R.id.ll_input_recommend_block)
        officialTitleBlock = view.findViewById(R.id.ll_input_official_block)

        officialReportListView = view.findViewById(R.id.recycle_official_list)

        ivOfficialReportChange = view.findViewById(R.id.tv_official_change)
        tvOfficialReportChange = view.findViewById(R.id.iv_official_change)

        voiceResult = view.findViewById(R.id.voice_result)
        speak = view.findViewById(R.id.bt_speak)
        // 初始化语音输入管理器
        voiceInputManager = VoiceInputManager(
            voiceView = voiceResult,
            voiceButton = speak,
            editText = editText,
            spmCnt = "/1688ai.deepreportActive.switchReport.voice_input.button",
            pageName = "Page_DeepReport"
        )
    }

    private fun setupClickListeners() {
        back.setOnClickListener {
            closeInputActivity()
        }

        btSearch.setOnClickListener {
            navToResearchPage()
        }

        // 历史报告Click
        DataTrackUtil.expo("/1688ai.deepreportActive.UnfoldHistory", "Page_DeepReport")

        tvGoHistory.setOnClickListener {
            DataTrackUtil.click("/1688ai.deepreportActive.UnfoldHistory", "Page_DeepReport")

            val historyPageUrl = NavUrl.getHistoryPageUrl()
            LoginChecker.gotoUrlWithLoginCheck(historyPageUrl, requireActivity(), true, true)
        }

        ivGoHistory.setOnClickListener {
            DataTrackUtil.click("/1688ai.deepreportActive.UnfoldHistory", "Page_DeepReport")

            val historyPageUrl = NavUrl.getHistoryPageUrl()
            LoginChecker.gotoUrlWithLoginCheck(historyPageUrl, requireActivity(), true, true)
        }

        // 官方推荐报告List
        DataTrackUtil.expo("/1688ai.deepreportActive.switchReport", "Page_DeepReport")

        // This view and the one below run the same handler: each logs the switch click and
        // requests a new set of recommended reports, whose result arrives through
        // observeOfficeItemList.
        ivOfficialReportChange.setOnClickListener {
            DataTrackUtil.click(
                "/1688ai.deepreportActive.switchReport",
                "Page_DeepReport"
            )
            viewModel.fetchDeepResearchOfficeReport()
        }

        tvOfficialReportChange.setOnClickListener {
            DataTrackUtil.click(
                "/1688ai.deepreportActive.switchReport",
                "Page_DeepReport"
            )
            viewModel.fetchDeepResearchOfficeReport()
        }

        // 设置输入框文本变化监听
        ViewUtil.setupEditTextWatcher(editText, {
            btSearch.setBackgroundResource(R.drawable.icon_search_off)
        }, {
            btSearch.setBackgroundResource(R.drawable.icon_search_on)
        })

        // 点击搜索区域调出键盘
        setupSearchLayoutClickListener()
    }

    private fun setupRecyclerViews() {
        // 历史报告List 设置
        historyReportListView.adapter = historyAdapter
        historyReportListView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        historyReportListView.addItemDecoration(
            CustomDecoration(10, 0)
        )

        // 官方推荐报告List 设置
        officialReportListView.adapter = officialAdapter
        officialReportListView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        officialReportListView.addItemDecoration(
            CustomDecoration(10, 0)
        )
    }

    private fun observeDeepResearchJumpInfo() {
        // Last step of the search flow: navToResearchPage, then preCheck, then
        // fetchAiDeepReportCheck, then this observer, which opens the returned jump URL and passes
        // it through the login check first.
        viewModel.aiResearchCheckedInfo.observe(viewLifecycleOwner) { data ->
            val deepResearchJumpUrl = data.deepResearchJumpUrl

            LoginChecker.gotoUrlWithLoginCheck(deepResearchJumpUrl, requireActivity(), true, true)
        }
    }

    private fun observeHistoryItemList() {
        // A null list from buildHistoryItemList hides the title and list. A non-null list, even an
        // empty one, shows both and replaces the adapter data.
        viewModel.deepResearchHistoryList.observe(viewLifecycleOwner) { data ->
            val historyItemList = DataUtil.buildHistoryItemList(data)?.map { history ->
                NextRecyclerItem.ReportHistory(history)
            }

            // Prepare ItemList 数据
            historyItemList?.let {
                setHistoryItemVisible(true)
                historyAdapter.setData(historyItemList)
            } ?: kotlin.run {
                setHistoryItemVisible(false)
            }
        }
    }

    private fun setHistoryItemVisible(isVisibility: Boolean) {
        if (isVisibility) {
            historyTitleBlock.isVisible = true
            historyReportListView.isVisible = true
        } else {
            historyTitleBlock.isVisible = false
            historyReportListView.isVisible = false
        }
    }

    private fun observeOfficeItemList() {
        // Collects the flow only while the view lifecycle is at least STARTED. A null result
        // leaves the previous recommendations on screen, and the items reuse the ReportHistory
        // wrapper.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.deepResearchOfficeList.collect { list ->
                val officialItemList = DataUtil.buildOfficialItemList(list)?.map { office ->
                    NextRecyclerItem.ReportHistory(office)
                }

                officialItemList?.let {
                    officialAdapter.setData(officialItemList)
                }
            }
        }
    }

    private fun observeLoadingState() {
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            loadingContainer.isVisible = isLoading
        }
    }

    private fun setupKeyboardListener(rootView: View) {
        // Infers keyboard visibility from how far the visible frame falls short of the window
        // height minus the navigation bar. Example: root 2400, nav bar 100, so screenHeight is
        // 2300; a visible bottom of 1400 gives keypadHeight 900, above 345 (15%), so the keyboard
        // counts as visible.
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootView.rootView.height - UIUtil.getNavBarHeight()
            val keypadHeight = screenHeight - r.bottom

            if (keypadHeight > screenHeight * 0.15) {
                onKeyboardVisible()
            } else {
                onKeyboardHidden()
            }
        }

        // 延迟 500ms 后重新添加监听器
        rootView.postDelayed({
            globalLayoutListener?.let { listener ->
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
        }, 500L)
    }

    private fun onKeyboardVisible() {
    }

    private fun onKeyboardHidden() {
    }

    /**
     * Resets the hint on every call; navToResearchPage falls back to this hint as the query when
     * the box is empty.
     */
    private fun openKeyBoard() {
        editText.setHint("秋冬女装AI参谋报告")
        editText.requestFocus()

        // 延迟调起软键盘
        editText.postDelayed({
            if (isAdded && activity != null) {
                val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT) // 隐式调起软键盘
            }
        }, 100L)
    }

    private fun closeKeyBoard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    private fun closeInputActivity() {
        // Detaches the layout listener before finishing so it no longer fires against this view
        // tree.
        globalLayoutListener?.run {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
        globalLayoutListener = null

        closeKeyBoard()

        requireActivity().finish()
    }

    /**
     * Returns false after showing a toast when the query is rejected, and true once the check has
     * been requested. Callers here ignore the result.
     */
    private fun navToResearchPage() : Boolean {
        // Empty text falls back to the hint, so tapping search on an untouched box submits the
        // 10-character hint. Whitespace-only text is not empty, so it is kept and then rejected by
        // the trim check below.
        val enteredText = editText.text.toString().takeIf { it.isNotEmpty() } ?: editText.hint.toString()
        if (enteredText.trim().isEmpty()) {
            ToastUtil.showToast("请输入调研需求报告")
            return false
        }

        // 限制输入框内容小于等于14个字符
        if (enteredText.length > 14) {
            ToastUtil.showToast("输入内容不能超过14个字符")
            return false
        }

        preCheck(enteredText)

        return true
    }

    /**
     * Sends the check request and logs the click with the query as keyword. Navigation does not
     * happen here; it waits for aiResearchCheckedInfo.
     */
    private fun preCheck(query: String) {
        // 发送 API 检查
        viewModel.fetchAiDeepReportCheck(query)

        dataTrack(
            "AIResearchInputClick",
            mutableMapOf(
                "se_keyword" to query,
                "type" to "ai_research",
                "spm-cnt" to "1688ai.research.search.0"
            )
        )
    }

    /**
     * Logs a click event with a null first argument, so only the event name and parameters
     * identify it.
     */
    private fun dataTrack(eventName: String, params: Map<String, String>? = null) {
        DataTrack.getInstance().viewClick(null, eventName, params)
    }

    private fun setupSearchLayoutClickListener() {
        // Tapping anywhere in the search container refocuses the edit text and reopens the
        // keyboard, which helps after the user has dismissed it.
        searchLayout.setOnClickListener {
            // 点击整个搜索区域时激活输入框并调起键盘
            openKeyBoard()
        }
    }

}
