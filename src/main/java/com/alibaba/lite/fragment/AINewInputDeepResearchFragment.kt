/*
 * Runs a deep-research input page: a text box with voice and image-search entries, a two-column
 * grid of past inputs and a list of recommendations, all fed by a NextHomeViewModel shared through
 * the host activity. onCreate stamps the entry time and gets the view model, onCreateView binds
 * views and lists, and onViewCreated wires text input, keyboard, voice, LiveData observers and
 * exposure tracking, while onResume re-fetches hint, history and recommendation data. Sending is
 * two-step: the send tap only asks the view model for the usage limit, and the limitData observer
 * navigates when a positive limit comes back. Entry, first-input and send times are kept as
 * strings and passed into the result URL.
 */
package com.alibaba.lite.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.adapter.AINewInputHistoryAdapter
import com.alibaba.lite.adapter.AINewInputRecAdapter
import com.alibaba.lite.base.sls.SLSLog
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.common.UTUtils
import com.alibaba.lite.common.trimNewLines
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NewInputHistoryItemBean
import com.alibaba.lite.next.respository.param.LimitType
import com.alibaba.lite.next.respository.param.NewInputRequestPageType
import com.alibaba.lite.next.view.decoration.SpaceItemDecoration
import com.alibaba.lite.next.view.util.ViewUtil
import com.alibaba.lite.next.viewmodel.NextHomeViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.util.OrangeUtil
import com.alibaba.lite.voice.IVoiceInputHandler
import com.alibaba.lite.voice.NextVoiceView
import com.alibaba.lite.voice.VoiceInputManager
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.ToastUtil
import java.net.URLEncoder

class AINewInputDeepResearchFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment {
            return AINewInputDeepResearchFragment()
        }
    }

    /**
     * Fetched once at construction and used only to bind remote images into the back icon and the
     * send button's idle and active states.
     */
    private val imgService: ImageService = ServiceManager.get(ImageService::class.java)
    /**
     * Taken from the activity scope in onCreate, so it is shared with anything else that asks the
     * same activity for NextHomeViewModel; reading it before onCreate throws.
     */
    private lateinit var homeViewModel: NextHomeViewModel
    
    // UI组件
    private var backIcon: AlibabaImageView? = null
    private var mySettingView: AlibabaImageView? = null
    private var imgSearchView: AlibabaImageView? = null
    private var sendView: AlibabaImageView? = null
    private var voiceView: NextVoiceView? = null
    private var speakBtn: View? = null
    private var editText: EditText? = null

    private var pageTitleTv: TextView? = null
    private var pageSubtitleTv: TextView? = null
    private var historyRecyclerView: RecyclerView? = null
    private var recommendRecyclerView: RecyclerView? = null
    private var inputBoxContainer: ConstraintLayout? = null
    private var dividerView: View? = null
    
    private var recommendAdapter: AINewInputRecAdapter? = null
    private var historyAdapter: AINewInputHistoryAdapter? = null
    private var voiceInputManager: VoiceInputManager? = null

    /**
     * The same list instance is handed to the history adapter; the history observer clears and
     * refills it instead of replacing it.
     */
    private var historyDataList: MutableList<NewInputHistoryItemBean> = mutableListOf()
    /**
     * Starts from the OrangeUtil value and is overwritten by the first hint word the view model
     * delivers; it is read only in setupEditText, so a recreated view starts with the last
     * received hint.
     */
    private var editHint: String = OrangeUtil.deepResearchTint
    
    /**
     * "0" means not recorded yet; inputTimestamp is set only while it still holds "0", so it keeps
     * the first keyboard or voice input time.
     */
    private var enterTimestamp: String = "0"
    private var inputTimestamp: String = "0"
    private var inputSendTimestamp: String = "0"
    /**
     * Arms the limitData observer. LiveData hands its latest value to a newly active observer, so
     * without this flag an old limit result could navigate without a send tap.
     */
    private var limitRequested: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_ainew_input_deep_research_fragment, container, false)
        initView(view)
        return view
    }

    /**
     * Runs before onCreateView, so enterTimestamp is fixed once per fragment creation and reused
     * by every later request and navigation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTimestamp = System.currentTimeMillis().toString()
        homeViewModel = ViewModelProviders.of(requireActivity()).get(NextHomeViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: views come from initView, setupEditText may prefill the keyword before
        // the keyboard opens, observers need viewLifecycleOwner, and expoUT reads the text or hint
        // that setupEditText has just set.
        setupEditText()
        openKeyboard()
        initVoiceInput()
        registerViewModel()
        expoUT()
    }

    private fun initVoiceInput() {
        // If any of the three views is missing from the layout, voice input is silently left unset
        // and voiceInputManager stays null.
        if (voiceView != null && speakBtn != null && editText != null) {
            voiceInputManager = VoiceInputManager(
                voiceView!!,
                speakBtn!!,
                editText!!,
                "/1688ai.sug.inputbox.voiceinput",
                "Page_UniSug",
                "DEEP_RESEARCH",
                object : IVoiceInputHandler {
                    // Shares the first-input rule with the TextWatcher: whichever of voice or
                    // typing happens first sets inputTimestamp.
                    override fun onVoiceStart() {
                        // 记录输入时间戳（语音输入）
                        if (inputTimestamp == "0") {
                            inputTimestamp = System.currentTimeMillis().toString()
                        }
                    }
                }
            )
        }
    }

    private fun initView(view: View) {
        backIcon = view.findViewById(R.id.iv_page_back_icon)
        imgService.bindImage(backIcon, "https://cdn.example/img/back-icon-72.png")

        pageTitleTv = view.findViewById(R.id.tv_page_title)
        pageSubtitleTv = view.findViewById(R.id.tv_page_subtitle)
        historyRecyclerView = view.findViewById(R.id.recycler_input_history)
        recommendRecyclerView = view.findViewById(R.id.recycler_input_recommend)
        inputBoxContainer = view.findViewById(R.id.input_box_container)
        
        editText = view.findViewById(R.id.edit_text_search)
        mySettingView = view.findViewById(R.id.iv_deep_research_fragment_mysetting)
        imgSearchView = view.findViewById(R.id.iv_deep_research_fragment_imgsearch)
        voiceView = view.findViewById(R.id.iv_deep_research_fragment_voice)
        speakBtn = view.findViewById(R.id.iv_deep_research_fragment_speak)
        sendView = view.findViewById(R.id.iv_deep_research_fragment_send)
        // The send button starts in its idle image; setupEditText and the TextWatcher switch it
        // between idle and active.
        imgService.bindImage(sendView, "https://cdn.example/img/send-idle-60.png")

        dividerView = view.findViewById(R.id.input_history_divider)

        // 设置RecyclerView
        setupHistoryRecyclerView()
        setupRecommendRecyclerView()

        // 添加点击事件监听器
        setupClickListener()
    }

    /**
     * Two-column grid with SpaceItemDecoration(2dp, 12dp); the adapter receives historyDataList,
     * which is still empty here until the history observer fills it.
     */
    private fun setupHistoryRecyclerView() {
        // 设置历史记录RecyclerView
        historyRecyclerView?.layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 2)
        
        // 设置间距装饰器
        val spacing = ViewUtil.dpToPx(2)
        val gridSpacing = ViewUtil.dpToPx(12)
        val itemDecoration = SpaceItemDecoration(spacing, gridSpacing)
        historyRecyclerView?.addItemDecoration(itemDecoration)
        
        // 创建并设置历史记录适配器
        historyAdapter = AINewInputHistoryAdapter(scene = "DEEP_RESEARCH")
        historyRecyclerView?.adapter = historyAdapter
        
        // 填充当前历史记录数据
        historyAdapter?.updateData(historyDataList)
    }

    /**
     * Vertical list whose decoration gives every item, including the last, a 12dp bottom offset
     * converted once at setup.
     */
    private fun setupRecommendRecyclerView() {
        recommendRecyclerView?.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        
        // 设置推荐间距装饰器
        val recommendSpacing = DisplayUtil.dipToPixel(12f)
        val recommendSpaceItemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: android.graphics.Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(0, 0, 0, recommendSpacing)
            }
        }
        recommendRecyclerView?.addItemDecoration(recommendSpaceItemDecoration)
        
        // 设置推荐适配器
        recommendAdapter = AINewInputRecAdapter(scene = "DEEP_RESEARCH")
        recommendRecyclerView?.adapter = recommendAdapter
    }

    private fun setupClickListener() {
        // Navigation needs an attached context, but the click tracking below is reported even when
        // context is null.
        mySettingView?.setOnClickListener {
            // 点击我的设置：打开个人设置页面
            if (context != null) {
                LoginChecker.gotoUrlWithLoginCheck(
                    NavUrl.myAIAgentSettingUrl,
                    context!!,
                    true,
                    true,
                    false
                )
            }
            DataTrackUtil.click(
                "/1688ai.sug.myai.single",
                mutableMapOf(
                    "scene" to "DEEP_RESEARCH"
                )
            )
        }

        // Unlike the settings button, both navigation and tracking here happen only when context
        // is non-null.
        imgSearchView?.setOnClickListener {
            // 点击图像搜索：打开图像搜索页面
            if (context != null) {
                LoginChecker.gotoUrlWithLoginCheck(
                    NavUrl.IMAGE_SEARCH_CAM_PAGE,
                    context!!,
                    true,
                    true,
                    true
                )
                DataTrackUtil.click(
                    "/1688ai.aimain.homesearch.picture",
                    mutableMapOf(
                        "scene" to "DEEP_RESEARCH"
                    )
                )
            }

        }

        // Finishes the whole host activity, not just this fragment.
        backIcon?.setOnClickListener {
            // 点击返回：返回上一页
            requireActivity().finish()
        }

        // Tapping anywhere in the input container refocuses the edit text and reopens the
        // keyboard.
        inputBoxContainer?.setOnClickListener {
            openKeyboard()
        }

        // The text is not read here; navToResultPage runs later from the limitData observer once
        // the limit reply arrives.
        sendView?.setOnClickListener {
            // 点击发送：检查限制并发送
            limitRequested = true
            homeViewModel.fetchDeepResearchLimit(LimitType.DEEP_RESEARCH.type)
        }
    }

    /**
     * Returns true only when navigation was requested. The URL gets the text with newlines trimmed
     * and URL-encoded, while tracking and the log get the raw text. Example: an empty box with
     * hint "abc" sends "abc" with keyword_type PLACE_HOLDER.
     */
    private fun navToResultPage(): Boolean {
        var inputText = editText?.text?.toString() ?: "null"
        var keywordType = "USER_INPUT"
        if (inputText.isEmpty()) {
            // 输入为空时使用hint作为搜索词
            inputText = editText?.hint?.toString() ?: ""
            keywordType = "PLACE_HOLDER"
        }
        // Catches typed whitespace such as "  ", which is non-empty and so skips the hint
        // fallback, as well as an empty hint; returning false keeps the keyboard open.
        if (inputText.trim().isEmpty()) {
            ToastUtil.showToast("输入不能为空")
            return false
        }
        // Checked on the untrimmed text in UTF-16 units: 1000 characters pass, 1001 shows the
        // toast and returns false.
        if (inputText.length > 1000) {
            ToastUtil.showToast("最多不超过1000个字符")
            return false
        }
        
        // 记录输入完成时间戳
        inputSendTimestamp = System.currentTimeMillis().toString()

        // 登录校验
        LoginChecker.gotoUrlWithLoginCheck(
            NavUrl.getNewDeepResearchUrl(
                URLEncoder.encode(inputText.trimNewLines()),
                enterTimestamp,
                inputTimestamp,
                inputSendTimestamp
            ),
            requireActivity(),
            true,
            true
        )

        // 上报输入
        UTUtils.searchBoxClick(
            mapOf(
                "se_keyword" to inputText,
                "se_query" to inputText,
                "word_source" to "input",
                "scene" to "DEEP_RESEARCH",
                "has_pic" to "false",
                "keyword_type" to keywordType
            )
        )

        // sls日志上报搜索记录
        SLSLog.log(
            "inputSearch",
            mapOf(
                "queryWord" to inputText,
                "inputScene" to "DEEP_RESEARCH",
                "source" to "input"
            )
        )

        // Reached only after both checks pass and navigation was requested, so rejected input
        // never counts here.
        LoginChecker.increaseTryLimitTimes()

        // Tells the limitData observer to close the keyboard.
        return true
    }

    private fun setupEditText() {
        // A non-empty "keyword" extra prefills the box. The TextWatcher is added after setText, so
        // it does not fire for the prefill; that is why the active send image is bound by hand and
        // inputTimestamp stays "0".
        val keyword = requireActivity().intent.getStringExtra("keyword")
        if (keyword != null && keyword.isNotEmpty()) {
            editText?.setText(keyword)
            imgService.bindImage(sendView, "https://cdn.example/img/send-active-84x60.png")
        } else {
            // 直接设置hint
            editText?.hint = editHint
        }

        // 监听输入变化，更新按钮状态
        editText?.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit: empty text shows the idle send image, anything else the active
            // one.
            override fun afterTextChanged(s: android.text.Editable?) {
                if (s.isNullOrEmpty()) {
                    imgService.bindImage(sendView, "https://cdn.example/img/send-idle-60.png")
                } else {
                    imgService.bindImage(sendView, "https://cdn.example/img/send-active-84x60.png")
                }
                // 记录输入时间戳（键盘输入）
                if (inputTimestamp == "0") {
                    inputTimestamp = System.currentTimeMillis().toString()
                }
            }
        })
    }

    /**
     * Focus is requested at once, but the keyboard is shown after 100ms; the isAdded and activity
     * checks cover the fragment detaching during that delay.
     */
    private fun openKeyboard() {
        editText?.requestFocus()
        editText?.postDelayed({
            val activity = activity
            if (isAdded && activity != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 100)
    }

    /**
     * All observers are tied to viewLifecycleOwner, so they stop with the view and are registered
     * again for each new view.
     */
    private fun registerViewModel() {
        // 监听底纹数据
        homeViewModel.diwenData.observe(viewLifecycleOwner) { diwenData ->
            val config = diwenData?.config ?: return@observe
            
            // 更新标题和副标题
            pageTitleTv?.text = config.title
            pageSubtitleTv?.text = config.subTitle
            
            // 控制设置图标显示
            mySettingView?.visibility = if (config.needShowMemory == true) View.VISIBLE else View.GONE
            
            // 设置搜索框hint
            val wordList = diwenData?.wordList
            // A null config has already returned above and skips the whole update; only the first
            // word's text is used, and a null text keeps the current hint.
            if (!wordList.isNullOrEmpty()) {
                val hint = wordList.firstOrNull()?.text
                if (hint != null) {
                    editHint = hint // 保存hint值
                    editText?.hint = hint
                }
            }
        }

        // 监听输入历史数据
        homeViewModel.newInputHistoryData.observe(viewLifecycleOwner) { historyList ->
            if (!historyList.isNullOrEmpty()) {
                // The fragment's own list is refilled in place. An empty or null result clears the
                // history and hides the divider.
                historyDataList.clear()
                historyDataList.addAll(historyList)
                
                // 更新适配器数据
                historyAdapter?.updateData(historyDataList)
                dividerView?.visibility = if (homeViewModel.newInputRecommendData.value.isNullOrEmpty()) View.GONE else View.VISIBLE
            } else {
                // 无历史记录时隐藏分割线
                historyDataList.clear()
                historyAdapter?.updateData(historyDataList)
                dividerView?.visibility = View.GONE
            }
        }

        // 监听输入推荐数据
        homeViewModel.newInputRecommendData.observe(viewLifecycleOwner) { recommendList ->
            if (!recommendList.isNullOrEmpty()) {
                // 更新推荐适配器数据
                recommendAdapter?.updateData(recommendList)
                // Mirrors the history-side check: the divider is shown only when both lists have
                // items.
                if (historyDataList.isNotEmpty()) dividerView?.visibility = View.VISIBLE
            } else {
                // 无推荐数据时隐藏分割线
                dividerView?.visibility = View.GONE
            }
        }

        // 监听limit数据
        homeViewModel.limitData.observe(viewLifecycleOwner) { limitData ->
            if (!limitRequested) return@observe
            // Cleared before handling, so a later emission of the same value cannot navigate a
            // second time.
            limitRequested = false
            // A null result or a null limit counts as 0. Example: success true with limit 0 shows
            // the server msg, or the default text when msg is null.
            val limit = limitData?.limit ?: 0
            if (limitData?.success == true && limit > 0) {
                // 显示深度研究page
                val hasNavigated = navToResultPage()
                // The keyboard is closed only when navigation went ahead; on a validation toast it
                // stays open for editing.
                if (hasNavigated) {
                    // 关闭键盘
                    closeKeyBoard()
                }
            } else {
                // 显示友好提示信息
                ToastUtil.showToast(limitData?.msg ?: "今日次数已用完")
            }
        }
    }

    /**
     * Also runs on first display, so the initial data load happens here rather than in
     * onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        openKeyboard()

        request()
    }

    /**
     * keyword_type is always PLACE_HOLDER here, whether the reported keyword came from the text or
     * the hint.
     */
    private fun expoUT() {
        // 上报曝光
        val inputText = editText?.text?.toString() ?: "null"
        val tempText = if (inputText.isEmpty()) {
            editText?.hint.toString()
        } else {
            inputText
        }
        DataTrackUtil.expo(
            "/1688ai.sug.inputbox.submit",
            mapOf(
                "scene" to "DEEP_RESEARCH",
                "se_keyword" to tempText,
                "has_pic" to "false",
                "keyword_type" to "PLACE_HOLDER"
            )
        )

        DataTrackUtil.expo(
            "/1688ai.sug.myai.single",
            mapOf(
                "scene" to "DEEP_RESEARCH"
            )
        )
    }

    /**
     * 请求数据，当页面在后台返回时，再次拉取数据更新页面内容
     */
    private fun request() {
        // All three requests use the DEEP_RESEARCH page type; results arrive through the observers
        // set in registerViewModel, and the history and recommend calls also carry enterTimestamp.
        homeViewModel.fetchNewDiwenWord(NewInputRequestPageType.DEEP_RESEARCH.type)
        homeViewModel.fetchNewInputHistory(NewInputRequestPageType.DEEP_RESEARCH.type, enterTimestamp)
        homeViewModel.fetchNewInputRecommend(NewInputRequestPageType.DEEP_RESEARCH.type, enterTimestamp)
    }

    /**
     * Hides the keyboard whenever the page leaves the foreground; onResume opens it again.
     */
    override fun onPause() {
        super.onPause()
        closeKeyBoard()
    }

    override fun onDestroy() {
        super.onDestroy()
        closeKeyBoard()
    }

    private fun closeKeyBoard() {
        // 关闭键盘
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the edit text's window token with no flags.
        imm.hideSoftInputFromWindow(editText?.windowToken, 0)
    }
}
