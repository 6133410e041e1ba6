/*
 * Shows a text-and-image input page for the "NEW_USER_OPEN_SHOP" scene and sends the query to a
 * result page. The Activity-scoped NextHomeViewModel holds the page config, history and
 * recommendation lists. request() fetches them on every resume, and the observers set up in
 * registerViewModel() copy them into the title, the hint, the two RecyclerViews and the divider.
 * The text watcher, the voice input and onEvent() change shared state: the hint, picPath, hasPic
 * and the timestamp strings. navToResultPage() reads that state to build the navigation URL and
 * the tracking events.
 */
package com.alibaba.lite.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.view.isVisible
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
import com.alibaba.lite.imagesearch.common.ImageSelectedEvent
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NewInputHistoryItemBean
import com.alibaba.lite.next.respository.dto.NewDiWenConfig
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

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import java.net.URLEncoder

/**
 * onCreate must run before onViewCreated, because homeViewModel is a lateinit set in onCreate and
 * registerViewModel() reads it.
 */
class AINewInputOpenShopFragment : Fragment() {

    private var historyRecyclerView: RecyclerView? = null
    private var historyAdapter: AINewInputHistoryAdapter? = null
    /**
     * Keeps one list instance for the adapter. Each history update clears and refills it in place,
     * and the recommendation observer checks it to decide whether the divider shows.
     */
    private val historyDataList = arrayListOf<NewInputHistoryItemBean>()

    private var dividerView: View? = null

    private var recommendRecyclerView: RecyclerView? = null
    private var recommendAdapter: AINewInputRecAdapter? = null

    private var editText: EditText? = null
    private var inputBoxContainer: ConstraintLayout? = null
    private var mySettingView: AlibabaImageView? = null
    private var imgSearchView: AlibabaImageView? = null
    private var sendView: AlibabaImageView? = null
    private var speakBtn: View? = null
    private var voiceView: NextVoiceView? = null

    private var uploadImg: ImageView? = null
    private var imageLoadContainer: FrameLayout? = null
    private var inputImageDelete: ImageView? = null

    private var backIcon: AlibabaImageView? = null

    private var pageTitleTv: TextView? = null

    private var pageSubtitleTv: TextView? = null

    /**
     * Fallback hint, first read from OrangeUtil.openShopTint. The first word from the config
     * replaces it, and the image-delete button restores it after an image-specific hint.
     */
    private var editHint = OrangeUtil.openShopTint

    /**
     * Stored as millisecond strings, so the values go straight into the request calls and the
     * result URL. "0" on inputTimestamp means the user has not typed or spoken yet.
     */
    private var enterTimestamp: String = "0"
    private var inputTimestamp: String = "0"

    /**
     * Set only when a send passes the length check, just before the URL is built.
     */
    private var inputSendTimestamp: String = "0"

    private val imgService: ImageService = ServiceManager.get(ImageService::class.java)
    /**
     * An empty string means no image is attached. The has_pic tracking value comes from this
     * emptiness check.
     */
    private var picPath: String = ""
    private var configModel: NewDiWenConfig? = null
    /**
     * While true, config updates leave the image-specific hint in place. It is set in onEvent()
     * and cleared by the delete button.
     */
    private var hasPic: Boolean = false

    /**
     * Stays null unless initView found the voice view, the speak button and the edit text.
     */
    private var voiceInputManager: VoiceInputManager? = null

    private lateinit var homeViewModel: NextHomeViewModel

    companion object {
        fun newInstance(): AINewInputOpenShopFragment {
            return AINewInputOpenShopFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_ainew_input_open_shop_fragment, container, false)
        initView(view)
        return view
    }

    /**
     * Registers on EventBus here and unregisters in onDestroy, so image events can arrive even
     * while no view exists. The entry time is taken once per fragment instance and reused by every
     * later fetch and send.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        enterTimestamp = System.currentTimeMillis().toString()
        // Scoped to the Activity, so this fragment shares one NextHomeViewModel and its LiveData
        // with other users of the same Activity.
        homeViewModel = ViewModelProviders.of(requireActivity()).get(NextHomeViewModel::class.java)
    }

    /**
     * All views are already bound by initView() in onCreateView. setupEditText must run before
     * openKeyboard and initVoiceInput so the field holds its initial text or hint first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEditText()
        openKeyboard()
        initVoiceInput()
        registerViewModel()
        expoUT()
    }

    /**
     * Observers use viewLifecycleOwner, so they stop when the view is destroyed and are not added
     * twice if the view is recreated.
     */
    private fun registerViewModel() {
        homeViewModel.diwenData.observe(
            viewLifecycleOwner,
        ) {
            // A null response or a null config skips the whole update, including the placeholder
            // change below.
            val diwenConfig = it?.config ?: return@observe
            //页面配置
            configModel = diwenConfig
            pageTitleTv?.text = diwenConfig.title ?: ""
            pageSubtitleTv?.text = configModel?.subTitle ?: ""
            mySettingView?.isVisible = configModel?.needShowMemory ?: false
            // The config fields above still update, so configModel stays current for the image
            // hint that onEvent() sets.
            if (hasPic) {
                //在选了图片后不覆盖placeholder
                return@observe
            }
            //页面兜底placeholder
            it.wordList?.let {itList ->
                if (itList.isNullOrEmpty()) {
                    // An empty word list keeps the current hint. Otherwise only the first item's
                    // text is used. It goes into editHint as well, so deleting an image later
                    // restores this word and not the initial fallback.
                    return@observe
                }
                val itListFirstItem = itList.firstOrNull()
                val itListText = itListFirstItem?.text
                if (itListText != null) {
                    editHint = itListText
                    editText?.hint = itListText
                }
            }
        }

        homeViewModel.newInputHistoryData.observe(
            viewLifecycleOwner,
        ) {
            if (!it.isNullOrEmpty()) {
                historyDataList.clear()
                historyDataList.addAll(it)
                historyAdapter?.updateData(historyDataList)
                // Reads the recommendation LiveData's current value. For example, history with 3
                // items but no recommendations yet keeps the divider GONE until the recommendation
                // observer fires with items.
                dividerView?.setVisibility(if (homeViewModel.newInputRecommendData.value.isNullOrEmpty()) View.GONE else View.VISIBLE)
            } else {
                // An empty history or an empty recommendation list hides the divider. It shows
                // again once both lists have items.
                historyDataList.clear()
                historyAdapter?.updateData(historyDataList)
                dividerView?.setVisibility(View.GONE)
            }
        }

        homeViewModel.newInputRecommendData.observe(
            viewLifecycleOwner,
        ) {
            if (!it.isNullOrEmpty()) {
                recommendAdapter?.updateData(it)
                // Mirrors the history observer. Recommendations arriving while historyDataList is
                // empty leave the divider as it was.
                if (historyDataList.isNotEmpty()) dividerView?.setVisibility(View.VISIBLE)
            } else {
                dividerView?.setVisibility(View.GONE)
            }
        }
    }

    private fun initVoiceInput() {
        // A layout without any of these three views simply has no voice input. The !! below are
        // covered by this check.
        if (voiceView != null && speakBtn != null && editText != null) {
            voiceInputManager = VoiceInputManager(
                voiceView!!,
                speakBtn!!,
                editText!!,
                "/1688ai.sug.inputbox.voiceinput",
                pageName = "Page_UniSug",
                scene = "NEW_USER_OPEN_SHOP",
                object : IVoiceInputHandler {
                    override fun onVoiceStart() {
                        // Voice input starts the input timer just like the first typed character,
                        // and only when it has not been set yet.
                        if (inputTimestamp == "0") {
                            inputTimestamp = System.currentTimeMillis().toString()
                        }
                    }
                }
            )
        }
    }

    /**
     * Runs from onCreateView, before onViewCreated, so every view field is set before any listener
     * or observer uses it.
     */
    private fun initView(view: View) {
        backIcon = view.findViewById(R.id.iv_page_back_icon)
        imgService.bindImage(
            backIcon,
            "https://img.cdn.example/imgextra/i2/O1CN016tNcjg2511k5DP3Zf_!!6000000007465-2-tps-72-72.png"
        )
        pageTitleTv = view.findViewById(R.id.tv_page_title)
        pageSubtitleTv = view.findViewById(R.id.tv_page_subtitle)
        historyRecyclerView = view.findViewById(R.id.recycler_input_history)
        recommendRecyclerView = view.findViewById(R.id.recycler_input_recommend)

        imageLoadContainer = view.findViewById(R.id.iv_open_shop_upload_image_container)
        uploadImg = view.findViewById(R.id.iv_open_shop_upload_image)
        inputImageDelete = view.findViewById(R.id.iv_open_shop_img_delete)
        uploadImg?.setBackgroundResource(R.drawable.new_input_open_shop)

        inputBoxContainer = view.findViewById(R.id.input_box_container)
        editText = view.findViewById(R.id.edit_text_search)
        mySettingView = view.findViewById(R.id.iv_open_shop_fragment_mysetting)
        imgSearchView = view.findViewById(R.id.iv_open_shop_fragment_imgsearch)
        voiceView = view.findViewById(R.id.iv_open_shop_fragment_voice)
        speakBtn = view.findViewById(R.id.iv_open_shop_fragment_speak)
        sendView = view.findViewById(R.id.iv_open_shop_fragment_send)
        imgService.bindImage(
            sendView,
            "https://img.cdn.example/imgextra/i2/O1CN01k1inSW1J5W4GSWDAd_!!6000000000977-2-tps-60-60.png"
        )

        dividerView = view.findViewById(R.id.input_history_divider)

        setupHistoryRecyclerView()
        setupRecommendRecyclerView()
        setupClickListener()
    }

    private fun setupHistoryRecyclerView() {
        // Two-column grid. SpaceItemDecoration gets 2dp and 12dp converted to pixels.
        historyRecyclerView?.setLayoutManager(GridLayoutManager(context, 2))
        val spaceTop = ViewUtil.dpToPx(2)
        val spaceBottom = ViewUtil.dpToPx(12)
        val spaceItemDecoration = SpaceItemDecoration(spaceTop, spaceBottom)
        historyRecyclerView?.addItemDecoration(spaceItemDecoration)

        historyAdapter = AINewInputHistoryAdapter(scene = "NEW_USER_OPEN_SHOP")
        historyRecyclerView?.adapter = historyAdapter
        // The list is still empty here. Rows appear when the history observer refills it.
        historyAdapter?.updateData(historyDataList)
    }

    private fun setupRecommendRecyclerView() {
        recommendRecyclerView?.let { recyclerView ->
            // 使用垂直LinearLayoutManager
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView.layoutManager = layoutManager
            val spaceBottom = DisplayUtil.dipToPixel(12f)
            val itemDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every row, including the last, gets 12dp below it, and no other side of the
                    // row gets an offset.
                    outRect.bottom = spaceBottom
                }
            }
            recyclerView.addItemDecoration(itemDecoration)
        }

        // 创建并设置adapter
        recommendAdapter = AINewInputRecAdapter(scene = "NEW_USER_OPEN_SHOP")
        recommendRecyclerView?.adapter = recommendAdapter
    }

    private fun setupClickListener() {
        // Opens the settings URL through LoginChecker, then sends the click event even when
        // context is null and nothing opened.
        mySettingView?.setOnClickListener {
            context?.let {
                LoginChecker.gotoUrlWithLoginCheck(
                    NavUrl.myAIAgentSettingUrl,
                    it,
                    true,
                    true,
                    false
                )
            }
            DataTrackUtil.click("/1688ai.sug.myai.single", mutableMapOf("scene" to "NEW_USER_OPEN_SHOP"))
        }
        imgSearchView?.setOnClickListener {
            // Here the click event is sent only inside the context check, unlike the settings
            // button above.
            context?.let {
                LoginChecker.gotoUrlWithLoginCheck(
                    "http://scan.lite.1688.com?type=1&isNeedTab=0&closeWithPic=true",
                    it,
                    true,
                    true,
                    true
                )
                DataTrackUtil.click("/1688ai.aimain.homesearch.picture", mutableMapOf("scene" to "NEW_USER_OPEN_SHOP"))
            }
        }

        // 设置返回按钮点击事件
        backIcon?.setOnClickListener {
            // Back finishes the whole hosting Activity, not just this fragment.
            requireActivity().finish()
        }

        // 设置发送按钮点击事件
        sendView?.setOnClickListener {
            // The keyboard closes only when navigation happened. A query over the length limit
            // returns false and leaves it open.
            if (navToResultPage()) {
                closeKeyBoard()
            }
        }

        // Tapping anywhere in the input box container focuses the field and shows the keyboard
        // again.
        inputBoxContainer?.setOnClickListener {
            openKeyboard()
        }

        // 设置图片删除按钮点击事件
        inputImageDelete?.setOnClickListener {
            // Clears the chosen image, then puts back the default open-shop drawable so the slot
            // does not stay blank.
            uploadImg?.setImageBitmap(null)
            uploadImg?.setImageResource(R.drawable.new_input_open_shop)
            picPath = ""
            imageLoadContainer?.visibility = View.GONE
            // Restores the config or fallback hint that the image-specific placeholder replaced in
            // onEvent().
            editText?.hint = editHint
            hasPic = false
        }
    }

    /**
     * Takes the initial text from the hosting Activity's "keyword" extra.
     */
    private fun setupEditText() {
        // 从Intent获取keyword
        val keyword = requireActivity().intent.getStringExtra("keyword")

        // 如果有keyword，初始填充到输入框
        if (!keyword.isNullOrEmpty()) {
            // setText runs before the TextWatcher is added, so it neither changes the icon nor
            // starts the input timer. That is why the filled send icon is bound by hand here.
            editText?.setText(keyword)
            imgService.bindImage(
                sendView,
                "https://img.cdn.example/imgextra/i4/O1CN01H95vm91EGRRIATUiK_!!6000000000324-2-tps-84-60.png"
            )
        } else {
            editText?.hint = editHint
        }

        // 设置文本变化监听器
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 不需要实现
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 不需要实现
            }

            // Toggles the send icon between the empty and filled images on every change. Clearing
            // the field goes back to the empty icon.
            override fun afterTextChanged(s: Editable?) {
                // 根据输入内容变化切换确认图标
                if (s.isNullOrEmpty()) {
                    // 如果输入框为空，切换回默认图标
                    imgService.bindImage(
                        sendView,
                        "https://img.cdn.example/imgextra/i2/O1CN01k1inSW1J5W4GSWDAd_!!6000000000977-2-tps-60-60.png"
                    )
                } else {
                    // 如果输入框有内容，切换为确认图标
                    imgService.bindImage(
                        sendView,
                        "https://img.cdn.example/imgextra/i4/O1CN01H95vm91EGRRIATUiK_!!6000000000324-2-tps-84-60.png"
                    )
                }

                // Only the first change counts, so later edits keep the original input start time.
                if (inputTimestamp == "0") {
                    //输入第一个字符时启动计时
                    inputTimestamp = System.currentTimeMillis().toString()
                }
            }
        })
    }

    /**
     * Called from onViewCreated, onResume and the input box tap. Focus is requested at once, but
     * the soft input request waits 100 ms.
     */
    private fun openKeyboard() {
        editText?.let { editText ->
            editText.requestFocus()
            // 延迟显示键盘
            editText.postDelayed({
                // The delayed block can run after the fragment is detached, so it checks isAdded
                // and activity again before using the Activity.
                if (isAdded && activity != null) {
                    val imm =
                        activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            }, 100)
        }
    }

    /**
     * Returns true when it has navigated and false when the query is rejected. The caller uses
     * this to decide whether to hide the keyboard.
     */
    private fun navToResultPage(): Boolean {
        var keyword = editText?.text.toString()
        // An empty field sends the visible hint as the query and marks it as a placeholder. A null
        // hint becomes an empty query.
        val isPlaceHolder: Boolean = if (keyword.isEmpty()) {
            keyword = editText?.hint?.toString() ?: ""
            true
        } else {
            false
        }
        // Length is counted in UTF-16 chars before newline trimming. For example, 1001 chars shows
        // the toast and stops before any timestamp or event.
        if (keyword.length > 1000) {
            ToastUtil.showToast("最多不超过1000个字符")
            return false
        }
        inputSendTimestamp = System.currentTimeMillis().toString()
        // Newlines are trimmed before URL-encoding, so the encoded keyword and the raw keyword in
        // the tracking params can differ.
        val keyWordEncode = URLEncoder.encode(keyword.trimNewLines())
        val url = NavUrl.getNewOpenShopUrl(keyWordEncode, picPath, enterTimestamp, inputTimestamp, inputSendTimestamp)

        // Login-checked navigation with the encoded query, the image path and the enter,
        // input-start and send times.
        LoginChecker.gotoUrlWithLoginCheck(
            url,
            requireActivity(),
            true,
            true
        )
        // This local value shadows the hasPic field and is taken from picPath, not from the field.
        val hasPic = if (TextUtils.isEmpty(picPath)) "false" else "true"
        val keywordType = if (isPlaceHolder) "PLACE_HOLDER" else "USER_INPUT"
        val params = mapOf(
            "se_query" to keyword,
            "se_keyword" to keyword,
            "word_source" to "input",
            "scene" to "NEW_USER_OPEN_SHOP",
            "has_pic" to hasPic,
            "keyword_type" to keywordType
        )
        UTUtils.searchBoxClick(params)
        SLSLog.log(
            "inputSearch",
            mapOf(
                "queryWord" to keyword,
                "inputScene" to "NEW_USER_OPEN_SHOP",
                "source" to "input",
            )
        )
        LoginChecker.increaseTryLimitTimes()
        return true
    }

    /**
     * Resuming refetches config, history and recommendations each time, and the observers redraw
     * from the new values.
     */
    override fun onResume() {
        super.onResume()
        openKeyboard()
        request()
    }

    /**
     * Runs once per view creation. keyword_type is always PLACE_HOLDER here, and the keyword falls
     * back to the hint's text when the field is empty.
     */
    private fun expoUT() {
        val hasPic = if (TextUtils.isEmpty(picPath)) "false" else "true"
        var keyword = editText?.text.toString()
        if (keyword.isEmpty()) {
            keyword = editText?.hint.toString()
        }
        val params = mutableMapOf<String, String>()
        params["se_keyword"] = keyword
        params["scene"] = "NEW_USER_OPEN_SHOP"
        params["has_pic"] = hasPic
        params["keyword_type"] = "PLACE_HOLDER"
        DataTrackUtil.expo("/1688ai.sug.inputbox.submit", params)
        DataTrackUtil.expo("/1688ai.sug.myai.single", mapOf("scene" to "NEW_USER_OPEN_SHOP"))
    }

    /**
     * All three fetches use the OPEN_SHOP page type, and the history and recommendation fetches
     * also pass the fixed entry time.
     */
    private fun request() {
        // 先调用配置接口获取个性化文本
        val type = NewInputRequestPageType.OPEN_SHOP.type
        homeViewModel.fetchNewDiwenWord(type)

        homeViewModel.fetchNewInputHistory(
            type,
            enterTimestamp
        )

        homeViewModel.fetchNewInputRecommend(
            type,
            enterTimestamp
        )
    }

    /**
     * Delivered on the main thread, so views can be changed directly. A blank path is ignored and
     * keeps any current image.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(imageSelect: ImageSelectedEvent) {
        if (imageSelect.picPath.isBlank()) {
            return
        }
        hasPic = true
        imageLoadContainer?.visibility = View.VISIBLE
        picPath = imageSelect.picPath
        uploadImg?.setImageURI(picPath.toUri())
        inputImageDelete?.visibility = View.VISIBLE

        // Uses the last stored config. If no config has arrived, the hint becomes null. editHint
        // is left as it was, so the delete button can restore it.
        val userContext = configModel
        editText?.hint = userContext?.placeholderHasImage
    }

    /**
     * Hides the keyboard whenever the page leaves the foreground, and onResume shows it again.
     */
    override fun onPause() {
        super.onPause()
        closeKeyBoard()
    }

    /**
     * Unregistering pairs with the registration in onCreate, so no image events reach this
     * instance after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeKeyBoard()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Hides the soft input for the edit text's window with flags 0. It goes through
     * requireActivity, so it needs the fragment to still be attached.
     */
    private fun closeKeyBoard() {
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText?.windowToken, 0)
    }
}
