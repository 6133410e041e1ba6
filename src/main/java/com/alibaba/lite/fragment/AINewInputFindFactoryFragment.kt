/*
 * Runs a search input screen: a text box with a placeholder hint, a two-column history grid and a
 * one-column recommendation list, and it sends the typed or hinted keyword to a results page. Data
 * comes from an activity-scoped NextHomeViewModel. request() starts three fetches on every resume,
 * and registerViewModel() observes the resulting LiveData to fill in the title, hint, history and
 * recommendations. initView() finds the views during onCreateView, then onViewCreated sets up the
 * text box, voice input, observers and exposure tracking in that order. Three string timestamps,
 * where "0" means unset, record entry, first input and send, and go into the result URL.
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
import android.widget.ImageView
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
import com.alibaba.lite.common.trimNewLines
import com.alibaba.lite.common.UTUtils
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NewInputHistoryItemBean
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

class AINewInputFindFactoryFragment : Fragment() {

    private var pageTitleTv: TextView? = null
    private var pageSubtitleTv: TextView? = null
    private var editText: EditText? = null
    private var imgSearchView: AlibabaImageView? = null
    private var sendView: AlibabaImageView? = null
    private var historyRecyclerView: RecyclerView? = null
    private var recommendRecyclerView: RecyclerView? = null
    
    private var historyAdapter: AINewInputHistoryAdapter? = null
    
    /**
     * Belongs to the fragment rather than the view, so it keeps the last history after the view is
     * recreated, and a new adapter built in setupHistoryRecyclerView starts with those items.
     */
    private val historyDataList = mutableListOf<NewInputHistoryItemBean>()

    private var mySettingView: AlibabaImageView? = null

    private var inputBoxContainer: ConstraintLayout? = null

    /**
     * Set in onCreate, which runs before onCreateView, so every later view callback can read it.
     */
    private lateinit var homeViewModel: NextHomeViewModel
    private var recommendAdapter: AINewInputRecAdapter? = null

    private var backIcon: AlibabaImageView? = null

    private val imgService: ImageService = ServiceManager.get(ImageService::class.java)

    /**
     * Starts as the remote-config default and is replaced by the first diwen word once
     * registerViewModel receives one; navToResultPage falls back to the hint when the box is
     * empty.
     */
    private var editHint: String = OrangeUtil.findFactoryTint

    /**
     * The timestamps are kept as strings because they are only passed on to the URL builder and
     * the fetch calls; "0" means not yet recorded.
     */
    private var enterTimestamp: String = "0"
    /**
     * Set only once, by the first text change or the first voice start, because both writers check
     * for "0" first.
     */
    private var inputTimestamp: String = "0"
    private var inputSendTimestamp: String = "0"
    private var dividerView: View? = null

    private var voiceView: NextVoiceView? = null
    private var speakBtn: View? = null
    private var voiceInputManager: VoiceInputManager? = null


    companion object {
        fun newInstance(): AINewInputFindFactoryFragment {
            return AINewInputFindFactoryFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 直接inflate布局
        val rootView = inflater.inflate(R.layout.layout_ainew_input_find_factory_fragment, container, false)
        initView(rootView)
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recorded on every onCreate and passed to the history and recommendation fetches and to
        // the result URL.
        enterTimestamp = System.currentTimeMillis().toString()

        // 使用Activity作用域，确保Fragment之间共享ViewModel
        homeViewModel = ViewModelProviders.of(requireActivity()).get(NextHomeViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Must run after initView has found editText and sendView, because it sets their text,
        // hint and icon.
        setupEditText()
        
        // 延迟打开键盘，确保EditText准备好
        openKeyboard()

        // 初始化语音输入
        initVoiceInput()

        registerViewModel()

        // At this point the view lifecycle is not yet started, so no LiveData value has been
        // delivered, and the reported keyword is the intent keyword or the initial editHint.
        expoUT()
    }


    private fun initVoiceInput(){
        // If any of the three views is missing from the layout, voice input is not set up and
        // voiceInputManager stays null.
        val voiceView = this.voiceView ?: return
        val speakBtn = this.speakBtn ?: return
        val editText = this.editText ?: return
        voiceInputManager = VoiceInputManager(voiceView, speakBtn, editText,
            "/1688ai.sug.inputbox.voiceinput","Page_UniSug","SEARCH_FACTORY_SEARCH",object: IVoiceInputHandler{
                override fun onVoiceStart() {
                    // Starting voice input counts as the first input, the same way typing does in
                    // afterTextChanged, so whichever comes first sets the timestamp.
                    if (inputTimestamp == "0") {
                        inputTimestamp = System.currentTimeMillis().toString()
                    }
                }

                override fun onVoiceResult(result: String) {
                    super.onVoiceResult(result)

                }

                override fun onVoiceError(errorMsg: String) {
                    super.onVoiceError(errorMsg)
                }

                override fun onVoiceEnd() {
                    super.onVoiceEnd()

                }

                override fun onVoiceStream(partialText: String) {
                    super.onVoiceStream(partialText)
                }
            })
    }

    
    private fun initView(rootView: View) {
        // 初始化UI组件
        backIcon = rootView.findViewById(R.id.iv_page_back_icon)
        // Binds the icons in code, so the look of back and send depends on the image service load
        // and not on the layout.
        imgService.bindImage(backIcon as ImageView?, "https://gw.alicdn.com/imgextra/i2/O1CN016tNcjg2511k5DP3Zf_!!6000000007465-2-tps-72-72.png")

        historyRecyclerView = rootView.findViewById(R.id.recycler_input_history)
        recommendRecyclerView = rootView.findViewById(R.id.recycler_input_recommend)

        inputBoxContainer = rootView.findViewById(R.id.input_box_container)

        editText = rootView.findViewById(R.id.edit_text_search)
        pageTitleTv = rootView.findViewById(R.id.tv_page_title)
        pageSubtitleTv = rootView.findViewById(R.id.tv_page_subtitle)
        mySettingView = rootView.findViewById(R.id.iv_find_factory_fragment_mysetting)
        imgSearchView = rootView.findViewById(R.id.iv_find_factory_fragment_imgsearch)

        voiceView = rootView.findViewById(R.id.iv_find_factory_fragment_voice)
        speakBtn = rootView.findViewById(R.id.iv_find_factory_fragment_speak)

        sendView = rootView.findViewById(R.id.iv_find_factory_fragment_send)
        imgService.bindImage(sendView as ImageView?, "https://gw.alicdn.com/imgextra/i2/O1CN01k1inSW1J5W4GSWDAd_!!6000000000977-2-tps-60-60.png")

        dividerView = rootView.findViewById(R.id.input_history_divider)
        
        setupHistoryRecyclerView()
        setupRecommendRecyclerView()
        
        setupClickListener()
        
    }
    

    private fun setupHistoryRecyclerView() {
        // 设置两列GridLayoutManager
        historyRecyclerView?.layoutManager = GridLayoutManager(context, 2)

        val horizontalSpacing = ViewUtil.dpToPx(2) // 水平间距2dp
        val verticalSpacing = ViewUtil.dpToPx(12)  // 垂直间距12dp
        historyRecyclerView?.addItemDecoration(
            SpaceItemDecoration(
                horizontalSpacing,
                verticalSpacing
            )
        )

        // 创建adapter
        historyAdapter = AINewInputHistoryAdapter(
            scene = "SEARCH_FACTORY_SEARCH"
        )
        historyRecyclerView?.adapter = historyAdapter
        // Fills the new adapter with whatever history the fragment already holds, which is empty
        // on first creation.
        historyAdapter?.updateData(historyDataList)
    }

    private fun setupRecommendRecyclerView() {
        recommendRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // 单列布局，添加底部间距
        val spacing = DisplayUtil.dipToPixel(12.0f).toInt()
        recommendRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = spacing
            }
        })
        // 创建adapter
        recommendAdapter = AINewInputRecAdapter(scene = "SEARCH_FACTORY_SEARCH")
        recommendRecyclerView?.adapter = recommendAdapter
    }
    
    
    private fun setupClickListener() {
        mySettingView?.setOnClickListener {
            context?.let { ctx ->
                LoginChecker.gotoUrlWithLoginCheck(NavUrl.myAIAgentSettingUrl, ctx, true, true, false)
            }


            // The click is tracked even when context is null and no navigation happens.
            DataTrackUtil.click(
                "/1688ai.sug.myai.single",
                mutableMapOf("scene" to "SEARCH_FACTORY_SEARCH")
            )
        }
        
        imgSearchView?.setOnClickListener {
            context?.let {
                // Both navigation and tracking sit inside the context check, so a detached
                // fragment records no click here.
                LoginChecker.gotoUrlWithLoginCheck("http://scan.lite.1688.com?type=1&isNeedTab=0", it, true, true, true)
                // 埋点
                DataTrackUtil.click(
                    "/1688ai.aimain.homesearch.picture",
                    mutableMapOf(
                        "scene" to "SEARCH_FACTORY_SEARCH",
                    )
                )
            }
        }
        
        backIcon?.setOnClickListener {
            // Finishes the whole host activity, not just this fragment.
            requireActivity().finish()
        }
        
        sendView?.setOnClickListener {
            // 关闭键盘
            if( navToResultPage()){
                closeKeyBoard()
            }

        }
        
        // 点击输入框容器也能打开键盘
        inputBoxContainer?.setOnClickListener {
            openKeyboard()
        }
    }    
    private fun setupEditText() {
        // The keyword comes from the host activity's intent, so every fragment of this type in
        // that activity shares the same preset.
        var keyword = requireActivity().intent.getStringExtra("keyword")

        
        // 设置初始文本
        if (!keyword.isNullOrEmpty()) {
            editText?.setText(keyword)
            // The watcher is added only after this setText, so the preset text does not fire
            // afterTextChanged; the filled send icon is bound here by hand, and inputTimestamp
            // stays "0".
            imgService.bindImage(sendView as ImageView?, "https://gw.alicdn.com/imgextra/i4/O1CN01H95vm91EGRRIATUiK_!!6000000000324-2-tps-84-60.png")
        } else {
            editText?.hint = editHint
        }
        
        // 添加文本变化监听器
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            
            override fun afterTextChanged(s: Editable?) {
                // 根据输入内容更新send按钮图标
                val isEmpty = s.isNullOrEmpty()
                // Empty text shows the idle send icon, and any text shows the active one; this
                // also runs when text is cleared back to empty.
                if (isEmpty) {
                    imgService.bindImage(sendView as ImageView?, "https://gw.alicdn.com/imgextra/i2/O1CN01k1inSW1J5W4GSWDAd_!!6000000000977-2-tps-60-60.png")
                } else {
                    imgService.bindImage(sendView as ImageView?, "https://gw.alicdn.com/imgextra/i4/O1CN01H95vm91EGRRIATUiK_!!6000000000324-2-tps-84-60.png")
                }

                if (inputTimestamp == "0") {
                    inputTimestamp = System.currentTimeMillis().toString()
                }

            }
        })

    }
    

    private fun navToResultPage(): Boolean {


        // Whitespace-only text such as "  " is not empty, so it does not fall back to the hint and
        // is rejected by the trim check below.
        var keyword = editText?.text.toString()

        var isPlaceHolder = false
        
        // 如果输入框为空，使用占位词
        if (keyword.isEmpty()) {
            // For example, an empty box with the hint "x" sends "x" and reports keyword_type
            // PLACE_HOLDER.
            keyword = editText?.hint?.toString() ?: ""
            isPlaceHolder = true
        }

        // 检查关键词是否为空
        if (keyword.trim().isEmpty()) {
            ToastUtil.showToast("输入不能为空")
            return false
        }
        
        // 检查关键词最大长度
        if (keyword.length > 1000) {
            ToastUtil.showToast("最多不超过1000个字符")
            return false
        }
        
        // 记录发送时间戳
        inputSendTimestamp = System.currentTimeMillis().toString()

        // 页面跳转
        LoginChecker.gotoUrlWithLoginCheck(NavUrl.getNewFactorySearchUrl(URLEncoder.encode(keyword.trimNewLines()),enterTimestamp,inputTimestamp,inputSendTimestamp), requireActivity(),true,true)

        // 埋点
        val param = mapOf(
            "se_query" to keyword,
            "se_keyword" to keyword,
            "scene" to "SEARCH_FACTORY_SEARCH",
            "has_pic" to "false",  // 是否是图片搜索,也是否是以图搜图
            "word_source" to "input",
            "keyword_type" to if (isPlaceHolder) "PLACE_HOLDER" else "USER_INPUT"
        )
        UTUtils.searchBoxClick(param)

        SLSLog.log("inputSearch",mapOf("queryWord" to keyword,"inputScene" to "SEARCH_FACTORY_SEARCH","source" to "input"))

        // Counted only after a successful send, because both validation failures return earlier.
        LoginChecker.increaseTryLimitTimes()

        return true
    }

    private fun registerViewModel(){
        homeViewModel.diwenData.observe(viewLifecycleOwner) {
            // A null value or a missing config ends the update early, so a missing config also
            // skips the hint update below.
            if (it == null) {
                return@observe
            }

            // 更新标题、副标题与设置入口
            val config = it.config ?: return@observe
            pageTitleTv?.text = config.title
            pageSubtitleTv?.text = config.subTitle
            // A null needShowMemory counts as false and hides the settings entry.
            mySettingView?.visibility = if (config.needShowMemory == true) View.VISIBLE else View.GONE

            // 更新placeholder
            val wordList = it.wordList
            if (wordList.isNullOrEmpty()) {
                return@observe
            }

            // Only the first word is used as the hint; later words are ignored.
            val wordItem = wordList.firstOrNull()

            val hint = wordItem?.text
            if (hint != null) {
                editHint = hint
                editText?.hint = hint

            }
        }



        // 观察newInputHistoryData变化，更新真实历史数据
        homeViewModel.newInputHistoryData.observe(viewLifecycleOwner) { historyDataList ->
            if (historyDataList != null && historyDataList.isNotEmpty()) {
              
                // 使用adapter的updateData方法更新数据
                this.historyDataList.clear()
                // The observed list is copied into the fragment's own list, so the adapter always
                // works on historyDataList and not on the LiveData value.
                this.historyDataList.addAll(historyDataList)

                historyAdapter?.updateData(this.historyDataList)
                // The divider is shown only when both lists have items; for example, three history
                // items and an empty recommendation list leave it GONE.
                dividerView?.visibility = if (homeViewModel.newInputRecommendData.value.isNullOrEmpty()) View.GONE else View.VISIBLE

            } else {
                // An empty history list or an empty recommendation list hides the divider. An
                // empty history list also clears the old list items.
                this.historyDataList.clear()
                historyAdapter?.updateData(this.historyDataList)
                dividerView?.visibility = View.GONE
                // 不使用占位数据，保持空列表
            }
        }

        homeViewModel.newInputRecommendData.observe(viewLifecycleOwner) { recommendDataList ->
            if (recommendDataList != null && recommendDataList.isNotEmpty()) {
                // 使用adapter的updateData方法更新数据
                recommendAdapter?.updateData(recommendDataList)
                // With empty history the divider is left as it is here, because the history
                // observer has already set it to GONE in that case.
                if (historyDataList.isNotEmpty()) dividerView?.visibility = View.VISIBLE
            } else {
                // An empty recommendation update only hides the divider; updateData is not called.
                dividerView?.visibility = View.GONE
                // 不使用占位数据，保持空列表
            }
        }
    }
    
    private fun openKeyboard() {
        // Focus is requested at once, but the keyboard is shown after a 100 ms post so the
        // EditText is attached before showSoftInput is called.
        editText?.requestFocus()
        
        // 使用InputMethodManager显示键盘
        editText?.postDelayed({
            val activity = activity
            // The fragment may have been detached during the delay, so the keyboard is shown only
            // if it is still added and has an activity.
            if (isAdded && activity != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }
        }, 100)
    }
    
    override fun onResume() {
        super.onResume()

        openKeyboard()
        // Fetching again on every resume keeps the hint, history and recommendations current after
        // returning from the results page.
        request()
    }

    private fun expoUT(){
        // This always reports keyword_type PLACE_HOLDER, even when the intent supplied a keyword.
        var keyword = editText?.text.toString()

        if (keyword.isEmpty()) {
            keyword = editText?.hint.toString()
        }

        // 埋点
        val param = mapOf(
            "scene" to "SEARCH_FACTORY_SEARCH",
            "se_keyword" to keyword,
            "has_pic" to "false",  // 是否是图片搜索,也是否是以图搜图
            "keyword_type" to "PLACE_HOLDER"
        )

        DataTrackUtil.expo(
            "/1688ai.sug.inputbox.submit",
            param
        )

        DataTrackUtil.expo(
            "/1688ai.sug.myai.single", mapOf("scene" to "SEARCH_FACTORY_SEARCH")
        )
    }

    private fun request(){
        // 加载diwen词数据
        homeViewModel.fetchNewDiwenWord(NewInputRequestPageType.SEARCH_FACTORY_SEARCH.type)
        
        // The history and recommendation fetches also receive enterTimestamp; results arrive
        // through the LiveData observed in registerViewModel.
        homeViewModel.fetchNewInputHistory(NewInputRequestPageType.SEARCH_FACTORY_SEARCH.type,enterTimestamp)

        homeViewModel.fetchNewInputRecommend(NewInputRequestPageType.SEARCH_FACTORY_SEARCH.type,enterTimestamp)

    }

    
    override fun onPause() {
        super.onPause()
        // 关闭键盘
        closeKeyBoard()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // 关闭键盘
        closeKeyBoard()
    }
    
    private fun closeKeyBoard() {
        // Hides whatever keyboard is attached to the EditText's window; it is called on pause, on
        // destroy and after a successful send.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText?.windowToken, 0)
    }
}
