/*
 * Runs a text search entry screen: one input box with send, voice, image-search and settings
 * buttons, above a two-column history grid and a vertical recommendation list. It shares a
 * NextHomeViewModel scoped to the host activity. onResume asks that model for title config,
 * history and recommendations, and the LiveData observers registered in onViewCreated push the
 * results into the views and adapters. Sending takes the typed text, or the hint when the box is
 * empty, checks it, and navigates through LoginChecker with three timestamps: screen entry, first
 * input and send. The keyboard opens on view creation, on resume and on a tap of the input box,
 * and it closes on pause, on destroy and after a successful send.
 */
package com.alibaba.lite.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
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
import com.alibaba.lite.next.respository.param.NewInputRequestPageType
import com.alibaba.lite.next.view.decoration.SpaceItemDecoration
import com.alibaba.lite.next.view.util.ViewUtil
import com.alibaba.lite.next.viewmodel.NextHomeViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.voice.IVoiceInputHandler
import com.alibaba.lite.voice.NextVoiceView
import com.alibaba.lite.voice.VoiceInputManager
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.ToastUtil
import java.net.URLEncoder

class AINewInputQuickSearchFragment : Fragment() {

    /**
     * Assigned in onCreate from the activity scope, so every later lifecycle method that fetches
     * or observes depends on onCreate having run first.
     */
    private lateinit var homeViewModel: NextHomeViewModel

    /**
     * Millisecond times kept as strings, where "0" means not set yet. inputTimestamp is set once,
     * at the first text change or voice start, and is never reset. inputSendTimestamp is refreshed
     * on every send.
     */
    private var enterTimestamp = "0"
    private var inputTimestamp = "0"
    private var inputSendTimestamp = "0"

    private var backIcon: AlibabaImageView? = null
    private var pageTitleTv: TextView? = null
    private var pageSubtitleTv: TextView? = null
    private var sendView: AlibabaImageView? = null
    private var mySettingView: AlibabaImageView? = null
    private var imgSearchView: AlibabaImageView? = null
    private var editText: EditText? = null
    private var historyRecyclerView: RecyclerView? = null
    private var recommendRecyclerView: RecyclerView? = null
    private var dividerView: View? = null
    private var voiceView: NextVoiceView? = null
    private var speakBtn: View? = null
    private var inputBoxContainer: ConstraintLayout? = null

    private var historyAdapter: AINewInputHistoryAdapter? = null
    private var recommendAdapter: AINewInputRecAdapter? = null
    private var voiceInputManager: VoiceInputManager? = null

    /**
     * The fragment's own copy of the history items, handed to the history adapter. The observer
     * clears and refills it, and the divider logic reads whether it is empty.
     */
    private val historyDataList = mutableListOf<NewInputHistoryItemBean>()
    private val imgService: ImageService = ServiceManager.get(ImageService::class.java)

    companion object {
        fun newInstance(): Fragment {
            return AINewInputQuickSearchFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_ainew_input_default_fragment, container, false)
        initView(view)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recorded before request() runs in onResume, so every fetch and every result URL carries
        // the same entry time.
        enterTimestamp = System.currentTimeMillis().toString()
        // Scoping to requireActivity() makes this the same model instance the activity and its
        // other fragments use.
        homeViewModel = ViewModelProviders.of(requireActivity())[NextHomeViewModel::class.java]
    }


    /**
     * Views must be assigned here before setupClickListener runs, because the listeners are
     * attached through these nullable fields and a null field silently gets no listener.
     */
    private fun initView(view: View) {
        backIcon = view.findViewById(R.id.iv_page_back_icon)
        imgService.bindImage(backIcon,
            "https://gw.alicdn.com/imgextra/i2/O1CN016tNcjg2511k5DP3Zf_!!6000000007465-2-tps-72-72.png")
        pageTitleTv = view.findViewById(R.id.tv_page_title)
        pageSubtitleTv = view.findViewById(R.id.tv_page_subtitle)

        historyRecyclerView = view.findViewById(R.id.recycler_input_history)
        recommendRecyclerView = view.findViewById(R.id.recycler_input_recommend)
        inputBoxContainer = view.findViewById(R.id.input_box_container)
        editText = view.findViewById(R.id.edit_text_search)
        mySettingView = view.findViewById(R.id.iv_default_fragment_mysetting)
        imgSearchView = view.findViewById(R.id.iv_default_fragment_imgsearch)
        voiceView = view.findViewById(R.id.iv_default_fragment_voice)
        speakBtn = view.findViewById(R.id.iv_default_fragment_speak)
        sendView = view.findViewById(R.id.iv_default_fragment_send)
        imgService.bindImage(sendView,
            "https://gw.alicdn.com/imgextra/i2/O1CN01k1inSW1J5W4GSWDAd_!!6000000000977-2-tps-60-60.png")

        dividerView = view.findViewById(R.id.input_history_divider)
        setupHistoryRecyclerView()
        setupRecommendRecyclerView()
        setupClickListener()
    }


    private fun setupHistoryRecyclerView() {

        // 创建一个 2 列的网格布局
        historyRecyclerView?.layoutManager = GridLayoutManager(context, 2)
        val space = ViewUtil.dpToPx(2)
        val spaceInterval = ViewUtil.dpToPx(12)
        val spaceItemDecoration = SpaceItemDecoration(space, spaceInterval)
        historyRecyclerView?.addItemDecoration(spaceItemDecoration)

        // 初始化适配器
        historyAdapter = AINewInputHistoryAdapter(scene = "TEXT_SEARCH_V2")

        historyRecyclerView?.adapter = historyAdapter
        // The adapter starts with the still-empty list; rows appear only when the history observer
        // fires.
        historyAdapter?.updateData(historyDataList)
    }

    private fun setupRecommendRecyclerView() {
        // 创建一个垂直方向的 LinearLayoutManager
        recommendRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        val space = DisplayUtil.dipToPixel(12f)
        // 推荐项之间的间距
        val spaceItemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the bottom offset is set, so each item, the last one included, gets 12dp of
                // space below it.
                outRect.bottom = space
            }
        }
        recommendRecyclerView?.addItemDecoration(spaceItemDecoration)

        // 初始化适配器
        recommendAdapter = AINewInputRecAdapter(scene = "TEXT_SEARCH_V2")
        recommendRecyclerView?.adapter = recommendAdapter
    }

    private fun setupClickListener() {
        mySettingView?.setOnClickListener {
            // Navigation happens only while a context is attached, but the click is tracked either
            // way.
            if (context != null) {
                LoginChecker.gotoUrlWithLoginCheck(NavUrl.myAIAgentSettingUrl, context!!, true, true, false)
            }
            DataTrackUtil.click(
                "/1688ai.sug.myai.single", mutableMapOf<String, String>(
                    Pair("scene", "TEXT_SEARCH_V2")
                )
            )
        }
        imgSearchView?.setOnClickListener {
            if (context != null) {
                // Unlike the settings listener, the tracking call here sits inside the context
                // check, so a detached click records nothing.
                LoginChecker.gotoUrlWithLoginCheck(
                    "http://scan.lite.1688.com?type=1&isNeedTab=0", context!!, true, true, true
                )
                DataTrackUtil.click(
                    "/1688ai.aimain.homesearch.picture", mutableMapOf<String, String>(
                        Pair("scene", "TEXT_SEARCH_V2")
                    )
                )
            }
        }
        backIcon?.setOnClickListener {
            // Finishes the whole host activity rather than popping this fragment.
            requireActivity().finish()
        }
        sendView?.setOnClickListener {
            // The keyboard closes only when navigation happened; a failed check leaves it open so
            // the user can edit.
            if (navToResultPage()) {
                closeKeyBoard()
            }
        }
        inputBoxContainer?.setOnClickListener {
            openKeyboard()
        }
    }

    /**
     * Returns true only after navigating. Example: an empty box whose hint is " shoes"
     * (setupEditText adds the leading space) gives keyword " shoes" with isPlaceHolder true. The
     * trimmed text is not empty, so it passes, but the untrimmed value is what gets sent. A null
     * hint gives "" and shows a toast. The length limit counts the untrimmed keyword, so 1001
     * characters are rejected.
     */
    private fun navToResultPage(): Boolean {
        var keyword = editText?.text.toString()
        var isPlaceHolder = false
        if (keyword.isEmpty()) {
            keyword = editText?.hint?.toString() ?: ""
            isPlaceHolder = true
        }
        if (keyword.trim().isEmpty()) {
            ToastUtil.showToast("输入不能为空")
            return false
        }

        if (keyword.length > 1000) {
            ToastUtil.showToast("最多不超过1000个字符")
            return false
        }

        inputSendTimestamp = System.currentTimeMillis().toString()
        // Newlines are stripped by trimNewLines before URL encoding, so the URL keyword can differ
        // from the raw keyword used in tracking below.
        LoginChecker.gotoUrlWithLoginCheck(
            NavUrl.getNewQuickSearchUrl(
                URLEncoder.encode(keyword.trimNewLines()),
                enterTimestamp,
                inputTimestamp,
                inputSendTimestamp
            ), requireActivity(), true, true
        )

        val utKvPairs = mapOf<String, String>(
            Pair("se_keyword", keyword),
            Pair("se_query", keyword),
            Pair("word_source", "input"),
            Pair("scene", "TEXT_SEARCH_V2"),
            Pair("has_pic", "false"),
            Pair("keyword_type", if (isPlaceHolder) "PLACE_HOLDER" else "USER_INPUT")
        )
        UTUtils.searchBoxClick(utKvPairs)
        SLSLog.log(
            "inputSearch", mapOf(
                "queryWord" to keyword, "inputScene" to "TEXT_SEARCH_V2",
                "source" to "input"
            )
        )
        // Called once for each send that passed the checks and navigated.
        LoginChecker.increaseTryLimitTimes()
        return true
    }

    /**
     * The order matters. The intent text or hint is set before expoUT reads it. Voice input is
     * wired after the edit text exists. The observers use viewLifecycleOwner, which is valid only
     * once the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEditText()
        openKeyboard()
        initVoiceInput()
        registerViewModel()
        expoUT()
    }

    private fun initVoiceInput() {
        // Voice input is set up only when all three views were found; otherwise voiceInputManager
        // stays null.
        if (voiceView != null && speakBtn != null && editText != null) {
            val iVoiceInputHandler: IVoiceInputHandler = object : IVoiceInputHandler {
                override fun onVoiceStart() {
                    // Sets inputTimestamp only if typing has not already set it, so it records the
                    // first input of either kind.
                    if (inputTimestamp == "0") {
                        inputTimestamp = System.currentTimeMillis().toString()
                    }
                }
            }
            voiceInputManager = VoiceInputManager(
                voiceView!!,
                speakBtn!!,
                editText!!,
                "/1688ai.sug.inputbox.voiceinput",
                "Page_UniSug",
                "TEXT_SEARCH_V2",
                iVoiceInputHandler
            )
        }
    }

    private fun registerViewModel() {
        // 观察 diwenData 数据变化
        homeViewModel.diwenData.observe(viewLifecycleOwner) { newDiwenData ->
            if (newDiwenData == null) return@observe
            // A null payload or null config leaves the title, subtitle and settings visibility as
            // they were.
            val config = newDiwenData.config ?: return@observe
            // 更新 UI
            pageTitleTv?.text = config.title ?: ""
            pageSubtitleTv?.text = config.subTitle ?: ""
            // The settings button shows only when needShowMemory is exactly true; null or false
            // hides it.
            mySettingView?.visibility = if (config.needShowMemory == true) View.VISIBLE else View.GONE

        }

        // 观察 newInputHistoryData 数据变化
        homeViewModel.newInputHistoryData.observe(viewLifecycleOwner) { newHistoryData ->
            if (newHistoryData != null && newHistoryData.isNotEmpty()) {
                // Replaces the contents rather than appending, and passes the same list instance
                // to the adapter.
                historyDataList.clear()
                historyDataList.addAll(newHistoryData)
                historyAdapter?.updateData(historyDataList)
                // The two observers fire independently, so this one reads the current
                // recommendation value to decide on the divider.
                dividerView?.visibility = if (homeViewModel.inputRecTextList.value.isNullOrEmpty()) View.GONE else View.VISIBLE
            } else {
                // Either empty list hides the divider; it shows again once both lists have items.
                historyDataList.clear()
                historyAdapter?.updateData(historyDataList)
                dividerView?.visibility = View.GONE
            }
        }

        // 观察 inputRecTextList 数据变化
        homeViewModel.inputRecTextList.observe(viewLifecycleOwner) { newRecommendData ->
            if (newRecommendData != null && newRecommendData.isNotEmpty()) {
                // A null or empty update does not clear the adapter, so old recommendations stay
                // visible while the divider hides.
                recommendAdapter?.updateData(newRecommendData)
                // This branch only ever shows the divider; the history observer hides it when
                // history becomes empty.
                if (historyDataList.isNotEmpty()) dividerView?.visibility = View.VISIBLE
            } else {
                dividerView?.visibility = View.GONE
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so all three datasets are fetched again with the
        // original enterTimestamp.
        openKeyboard()
        request()
    }

    /**
     * Sends two exposure events once per view creation. The first labels the keyword as
     * PLACE_HOLDER even when it came from prefilled text.
     */
    private fun expoUT() {
        var keyword = editText?.text.toString()
        if (keyword.isEmpty()) {
            keyword = editText?.hint.toString()
        }

        DataTrackUtil.expo(
            "/1688ai.sug.inputbox.submit", mapOf<String, String>(
                Pair("se_keyword", keyword),
                Pair("scene", "TEXT_SEARCH_V2"),
                Pair("has_pic", "false"),
                Pair("keyword_type", "PLACE_HOLDER")
            )
        )

        DataTrackUtil.expo(
            "/1688ai.sug.myai.single", mapOf<String, String>(
                Pair("scene", "TEXT_SEARCH_V2"),
            )
        )
    }

    private fun setupEditText() {
        // 获取 Intent 中的 keyword 参数
        val keyword = requireActivity().intent.getStringExtra("keyword")
        val placeholder = requireActivity().intent.getStringExtra("placeholder")

        // 设置到 EditText，如果没有值则设置提示文本
        if (!keyword.isNullOrEmpty()) {
            editText?.setText(keyword)
        } else {
            // The placeholder gets a leading space. A missing placeholder yields a hint of a
            // single space, which navToResultPage then rejects as blank.
            editText?.hint = " ${placeholder.orEmpty()}"
        }

        // The watcher is attached after setText, so a prefilled keyword neither swaps the send
        // icon nor records inputTimestamp.
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Switches between two send icons based on whether there is any text. The
                // empty-state image is the same one initView binds.
                if (!s.isNullOrEmpty()) {
                    imgService.bindImage(sendView,
                        "https://gw.alicdn.com/imgextra/i4/O1CN01H95vm91EGRRIATUiK_!!6000000000324-2-tps-84-60.png")
                } else {
                    imgService.bindImage(sendView,
                        "https://gw.alicdn.com/imgextra/i2/O1CN01k1inSW1J5W4GSWDAd_!!6000000000977-2-tps-60-60.png")
                }

                if (inputTimestamp == "0") {
                    inputTimestamp = System.currentTimeMillis().toString()
                }
            }
        })
    }

    /**
     * 弹出键盘
     */
    private fun openKeyboard() {
        // 设置输入焦点
        editText?.requestFocus()

        // 弹出键盘
        editText?.postDelayed({
            // Focus is requested at once, but showing the keyboard is posted 100 ms later. This
            // check covers the fragment being detached during that delay.
            if (isAdded && activity != null) {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 100)
    }


    private fun request() {
        // All three fetches use the same page type; their results arrive through the LiveData
        // observed in registerViewModel.
        homeViewModel.fetchNewDiwenWord(
            NewInputRequestPageType.SEARCH_TEXT_SEARCH.type
        )
        homeViewModel.fetchNewInputHistory(
            NewInputRequestPageType.SEARCH_TEXT_SEARCH.type, enterTimestamp
        )
        homeViewModel.fetchInputRecWordsPageData(
            NewInputRequestPageType.SEARCH_TEXT_SEARCH.type, enterTimestamp
        )
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground, for example while the
        // result page is opening.
        closeKeyBoard()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the keyboard again on destroy, so it does not stay up after the fragment goes
        // away.
        closeKeyBoard()
    }

    // 关闭键盘
    private fun closeKeyBoard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the edit text's window token; the flag value 0 passes no extra hide options.
        imm.hideSoftInputFromWindow(editText?.windowToken, 0)
    }


}
