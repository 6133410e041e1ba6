/*
 * Runs a search input screen inside its host activity: it inflates the layout, wires the search
 * box, voice input and three lists, and opens the soft keyboard. Typed or hinted keywords are sent
 * to a result page through a login check. The three NextUnifiedAdapter lists (menu shortcuts,
 * history chips and recommended words) get placeholder or local rows first, then
 * NextInputViewModel's LiveData replaces them when fetches finish. onCreateView must bind the
 * views in initView before request() registers observers, because those observers write to
 * editText and the adapters. A delayed global layout listener compares the visible window frame
 * with the screen height to tell whether the keyboard is showing.
 */
package com.alibaba.lite.next.view.input

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.config.ActivationManager
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NextHomeMenuItemBean
import com.alibaba.lite.next.adapter.NextRecWordItemBean
import com.alibaba.lite.next.adapter.NextRecyclerItem
import com.alibaba.lite.next.adapter.NextUnifiedAdapter
import com.alibaba.lite.next.respository.param.NHistoryParams
import com.alibaba.lite.next.view.decoration.FlexboxItemDecoration
import com.alibaba.lite.next.view.decoration.SpaceItemDecoration
import com.alibaba.lite.next.view.util.DataUtil
import com.alibaba.lite.next.view.util.ViewUtil
import com.alibaba.lite.next.viewmodel.NextInputViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.voice.NextVoiceView
import com.alibaba.lite.voice.VoiceInputManager
import com.alibaba.wireless.detail.anim.util.UIUtil
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.ToastUtil
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class NextInputFragment : Fragment() {

    /**
     * Created in initView with the result view, the speak button and the edit text, so voice
     * results are tied to this search box.
     */
    private lateinit var voiceInputManager: VoiceInputManager
    private lateinit var speak: View
    private lateinit var voiceResult: NextVoiceView
    private lateinit var back: ImageView
    private lateinit var menuRecyclerView: RecyclerView
    private lateinit var historyListView: RecyclerView
    private lateinit var recommendTextView: RecyclerView
    private lateinit var viewModel: NextInputViewModel
    private lateinit var editText:EditText
    private lateinit var ivGoHistory: ImageView
    private lateinit var tvGoHistory: TextView
    private lateinit var btSearch: View
    private lateinit var searchLayout:View
    // 注册键盘布局变化的监听器
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Adapters are created with the fragment, so setData can be called before the RecyclerViews
     * are attached.
     */
    private val menuAdapter = NextUnifiedAdapter()
    private val historyAdapter = NextUnifiedAdapter()
    private val recommendAdapter = NextUnifiedAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching it, and the fragment framework attaches the
        // returned view itself.
        val v = inflater.inflate(R.layout.next_input_page, container, false)
        // initView runs first so that request() and its observers find editText and the adapters
        // already set up.
        initView(v)
        request()
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 打开软键盘
        openKeyBoard()
        // 注册键盘布局变化的监听器
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // The visible frame excludes the area covered by the keyboard, so its bottom edge
            // moves up when the keyboard opens.
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight =
                view.rootView.height - UIUtil.getNavBarHeight()
            // For example, with a screenHeight of 2000 px and rect.bottom of 1200, keypadHeight is
            // 800, which is above the 300 px threshold (15%), so the keyboard counts as visible;
            // with a bottom of 1950 the height is 50 and it counts as hidden.
            val keypadHeight = screenHeight - rect.bottom
            if (keypadHeight > screenHeight * 0.15) {
               onKeyboardVisible()
            } else {
                onKeyboardHidden()
            }
        }

        // 使用延迟确保布局完成后再注册监听器
        view.postDelayed({
            // The listener is read when the delayed task runs, so if closeInputActivity cleared it
            // within the 500 ms, nothing is registered.
            globalLayoutListener?.let {
                // 注册前先移除旧的监听器以避免重复注册和泄漏
                view.viewTreeObserver.removeOnGlobalLayoutListener(it)
                // The listener fires on every layout pass, so onKeyboardVisible or
                // onKeyboardHidden may be called many times in a row with the same state.
                view.viewTreeObserver.addOnGlobalLayoutListener(it)
            }
        }, 500) // 延迟500ms确保布局完成
    }

    override fun onResume() {
        super.onResume()
        openKeyBoard()
        // These fetches run on every resume, including the first one, which comes after request()
        // has already started the same two fetches.
        viewModel.fetchInputRecWordsPageData()
        viewModel.fetchInputHistory(NHistoryParams())

    }
    /**
     * Focus is requested at once, but showing the keyboard waits 100 ms so the view is ready to
     * accept input.
     */
    private fun openKeyBoard(){
        editText.requestFocus()
        editText.postDelayed({
            val activity = activity
            // The check runs inside the delayed task because the fragment may have been detached
            // during the delay.
            if (isAdded && activity != null) {
                // 只有当Fragment已关联Activity时才获取InputMethodManager
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 100)//延迟100毫秒显示软键盘

    }
    private fun onKeyboardVisible() {
        // 这里写键盘弹出时要执行的代码
    }

    private fun onKeyboardHidden() {
    }
    /**
     * The layout listener is removed before the activity finishes so that it does not fire on a
     * view that is being torn down.
     */
    private fun closeInputActivity() {
        // 移除键盘布局变化监听器
        globalLayoutListener?.let {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
        closeKeyBoard()
        requireActivity().finish()
    }

    /**
     * Binds every lateinit view field and must complete before any listener or observer touches
     * them.
     */
    private fun initView(view:View){
        editText = view.findViewById(R.id.edit_text_search) as EditText
        btSearch = view.findViewById(R.id.bt_search)
        menuRecyclerView = view.findViewById(R.id.recycle_input_button)
        recommendTextView = view.findViewById(R.id.recycle_history_list)
        historyListView = view.findViewById(R.id.recycle_history)
        searchLayout = view.findViewById(R.id.search_text_container)
        back = view.findViewById(R.id.iv_page_back)
        ivGoHistory = view.findViewById(R.id.iv_go_history)
        tvGoHistory = view.findViewById(R.id.tv_all_history)
        voiceResult =view.findViewById(R.id.voice_result)
        speak = view.findViewById(R.id.bt_speak)
        voiceInputManager = VoiceInputManager(
            voiceResult,
            speak,
            editText,
            "1688ai.nextinput.voice_input.search",
            "Page_NextInput"
        )

        // 设置搜索按钮点击事件
        btSearch.setOnClickListener {
            // The keyboard is closed only when navToResultPage accepted the input; on empty input
            // it stays open beside the toast.
            val isNavSuccess = navToResultPage()
            if (isNavSuccess) {
                closeKeyBoard()
            }
        }

        // 设置返回按钮，点击后销毁Activity
        back.setOnClickListener {
            closeInputActivity()
        }

        // 监听文本变化更新搜索按钮样式
        ViewUtil.setupEditTextWatcher(editText,{
            // ViewUtil decides which state triggers each callback; the first sets icon_search_off
            // and the second sets icon_search_on.
            btSearch.setBackgroundResource(R.drawable.icon_search_off)
        },{
            btSearch.setBackgroundResource(R.drawable.icon_search_on)
        })

        val keywords = requireActivity().intent.getStringExtra("keywords") ?: ""
        // Only the exact string "true" fills the box; a missing extra or any other value leaves
        // the keyword as hint only.
        val fill = requireActivity().intent.getStringExtra("fill") == "true"
        // 设置搜索框hint
        editText.hint = " $keywords"
        if (fill) {
            editText.setText(keywords)
        }
        DataTrackUtil.expo("/1688ai.nextinput.input.search")
        setMenuView()
        setHistoryView()
        setRecommendListView()
        setupSearchLayoutClickListener()

    }
    /**
     * Sets up history as wrapping rows of chips, with the item count of each row decided by chip
     * width.
     */
    private fun setHistoryView() {
        // 使用FlexboxLayoutManager来实现流式布局和滚动
        val layoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
            flexWrap = FlexWrap.WRAP
        }

        historyListView.layoutManager = layoutManager
        // The value 6 is passed only to FlexboxItemDecoration; the flexbox layout wraps by width,
        // not by column count.
        val spanCount = 6
        historyListView.addItemDecoration(
            FlexboxItemDecoration(spanCount)
        )
        historyListView.adapter = historyAdapter
        // Initial rows are built with null data and null keywords, and the historyWord observer in
        // request() later replaces them.
        val data = DataUtil.buildInputPageRecommendData(requireActivity(),editText,null,null).map {
            NextRecyclerItem.History(it)
        }
        historyAdapter.setData(data)

        // The text label and the arrow icon both open the same history page URL.
        tvGoHistory.setOnClickListener {
            Navn.from().to(Uri.parse(NavUrl.getHistoryPageUrl()))
        }
        ivGoHistory.setOnClickListener {
            Navn.from().to(Uri.parse(NavUrl.getHistoryPageUrl()))
        }

    }

    /**
     * Shows the fixed shortcut buttons from buildRecyclerData in one horizontally scrolling row.
     */
    private fun setMenuView() {
        menuRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        menuRecyclerView.adapter = menuAdapter
        // 初始化菜单数据
        val menu = buildRecyclerData()
        val menuData = menu.map {
            NextRecyclerItem.InputMenu(it)
        }
        menuAdapter.setData(menuData)
    }


    private fun setRecommendListView() {
        // Recommended words are laid out in two columns, with 2 dp and 16 dp spacing passed to
        // SpaceItemDecoration.
        recommendTextView.layoutManager = GridLayoutManager(context, 2)
        val space2 = ViewUtil.dpToPx(2)
        val space16 = ViewUtil.dpToPx(16)
        recommendTextView.addItemDecoration(
            SpaceItemDecoration(space2, space16)
        )
        recommendTextView.adapter = recommendAdapter
        // Like the history list, this starts with rows built from null data, which the
        // inputRecTextList observer then overwrites.
        val data = DataUtil.buildInputPageRecommendData(requireActivity(),editText,null,null).map {
            NextRecyclerItem.Recommend(it)
        }
        recommendAdapter.setData(data)
    }

    private fun request(){
        // The view model is scoped to this fragment, so it lives through configuration changes
        // while the fragment instance is retained.
        viewModel = ViewModelProviders.of(this).get(NextInputViewModel::class.java)
        viewModel.fetchInputRecWordsPageData()
        // Observers are bound to the view lifecycle, so they stop delivering once the fragment's
        // view is destroyed.
        viewModel.inputRecTextList.observe(viewLifecycleOwner) { data ->
            val keywords = activity?.intent?.getStringExtra("keywords") ?: ""
            // Unlike the initial build, this call passes the fetched list and the intent keywords
            // to DataUtil.
            val recommendList = DataUtil.buildInputPageRecommendData(requireActivity(),editText,data,keywords).map {
                NextRecyclerItem.Recommend( it)
            }
            recommendAdapter.setData(recommendList)
        }

        viewModel.fetchInputHistory(NHistoryParams())

        // Server history entries replace whatever rows the history adapter showed before.
        viewModel.historyWord.observe(viewLifecycleOwner) { data ->
            val historyList = DataUtil.buildInputPageHistoryData(
                data
            ).map {
                NextRecyclerItem.History( it)
            }
            historyAdapter.setData(historyList)
        }
    }
    /**
     * Uses the edit text's window token, so the keyboard is hidden for the window that holds the
     * search box.
     */
    private fun closeKeyBoard(){
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
    /**
     * Returns true only after the navigation request, the click tracking and the try-count
     * increase have all run; an empty query shows a toast and returns false with no side effects.
     */
    private fun navToResultPage():Boolean {
        // With no typed text, the hint is used as the query, without the leading space added in
        // initView. Typed text is trimmed only for the emptiness check.
        val isHint = "${editText.text}".isEmpty()
        val userInput = if (isHint) "${editText.hint}".trim() else "${editText.text}"

        // 检查输入是否为空
        if (userInput.trim().isEmpty()) {
            ToastUtil.showToast("输入不能为空")
            return false
        }

        // 导航到结果页
        LoginChecker.gotoUrlWithLoginCheck(NavUrl.getKeywordsUrlFromMainSearch(userInput), requireActivity(), false, true)


        // 根据是否有提示文本来设置埋点数据
        val param = mutableMapOf(
            "se_keyword" to userInput, // 使用统一的用户输入关键词
            "type" to if (isHint) "se_query_prefilled" else "se_query_userquery"
        )

        // The tracked keyword is the same string sent to the result page, and type marks whether
        // it came from the hint or from typing.
        DataTrackUtil.click("/1688ai.nextinput.input.search", param)
        // 增加一次试用次数
        LoginChecker.increaseTryLimitTimes()
        return true
    }

    /**
     * 构建菜单数据列表
     */
    private fun buildRecyclerData(): List<NextHomeMenuItemBean> {
        // Entries are added in a fixed order, which is the order the menu row shows them.
        val menuList = ArrayList<NextHomeMenuItemBean>()

        // 图搜功能
        menuList.add(
            NextHomeMenuItemBean(
            R.drawable.ic_next_image_search,
            "AI图搜",
            "http://scan.lite.1688.com?type=1&isNeedTab=0",
            true,
            true,
                    "/1688ai.nextinput.action.imagesearch",
            ""
        )
        )

        menuList.add(
            NextHomeMenuItemBean(
                R.drawable.icon_research,
                "AI参谋",
                "https://ai.research.lite.1688.com",
                true,
                false,
                    "/1688ai.nextinput.action.deepreport",
                ""
            )
        )

        menuList.add(
            NextHomeMenuItemBean(
                R.drawable.ic_next_ai_generate,
                "AI创款",
                "https://ai.create.lite.1688.com",
                false,
                true,
                    "/1688ai.nextinput.action.imagegen",
                ""
            )
        )
        // 工厂查询功能 - 只有当 enableSearchFactory 为 true 时才显示
        if (ActivationManager.getInstance().isEnableSearchFactory()) {
            // This entry is checked each time the menu is built, so a change to the activation
            // flag only shows up when setMenuView runs again.
            menuList.add(
                NextHomeMenuItemBean(
                    R.drawable.ic_next_factory,
                    "AI找厂",
                    "https://ai.factoryinput.lite.1688.com",
                    true,
                    false,
                    "/1688ai.nextinput.action.factory",
                    ""
                )
            )
        }

        // 收藏夹功能
        menuList.add(NextHomeMenuItemBean(
            R.drawable.ic_next_favor,
            "收藏夹",
            NavUrl.getCollectPageUrl(),
            true,
            false,
                    "/1688ai.nextinput.action.bookmark",
            ""
        ))
        // The list holds four entries, or five when the factory entry is enabled.
        return menuList
    }


    /**
     * Sends a click event through DataTrack with a null view, carrying only the spm string and the
     * optional map.
     */
    private fun dataTrack(
        spm: String,
        map: Map<String, String>? = null
    ) {
        DataTrack.getInstance().viewClick(null, spm, map)
    }

    private fun setupSearchLayoutClickListener() {
        // Tapping anywhere in the search container focuses the box and shows the keyboard right
        // away, without the 100 ms delay that openKeyBoard uses.
        searchLayout.setOnClickListener {
            // 获取焦点并显示软键盘
            editText.requestFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
