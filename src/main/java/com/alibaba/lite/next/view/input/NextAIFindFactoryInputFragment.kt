/*
 * Hosts the factory-search input screen: it prepares the text box, voice input and a wrapping list
 * of past search words, then opens the soft keyboard. onCreateView binds the views and creates the
 * view model. onResume depends on that order, because it reuses the view model to request the
 * history that the observer feeds into the adapter. A global layout listener compares the visible
 * window frame with the root height to detect the keyboard. Submitting resolves the query from the
 * typed text or the hint, opens the search URL through a login check, records a click event and
 * finishes nothing, while the back button tears down the listener and finishes the activity.
 */
package com.alibaba.lite.next.view.input

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NextRecyclerItem
import com.alibaba.lite.next.adapter.NextUnifiedAdapter
import com.alibaba.lite.next.respository.param.NHistoryParams
import com.alibaba.lite.next.view.decoration.FlexboxItemDecoration
import com.alibaba.lite.next.view.util.DataUtil
import com.alibaba.lite.next.view.util.ViewUtil
import com.alibaba.lite.next.viewmodel.NextInputViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.voice.NextVoiceView
import com.alibaba.lite.voice.VoiceInputManager
import com.alibaba.wireless.detail.anim.util.UIUtil
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.ToastUtil
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class NextAIFindFactoryInputFragment: Fragment() {

    /**
     * Created with the fragment and first given an empty list in setHistoryView; later lists come
     * only from the historyWord observer.
     */
    private val historyAdapter = NextUnifiedAdapter()

    /**
     * Kept in a field so closeInputActivity can unregister the same instance it registered;
     * cleared to null there so a pending delayed registration finds nothing to add.
     */
    private var globalLayoutListener: OnGlobalLayoutListener? = null

    private lateinit var back: ImageView
    private lateinit var editText: EditText
    private lateinit var btSearch: View
    private lateinit var searchLayout: View
    private lateinit var historyListView: RecyclerView
    private lateinit var ivGoHistory: ImageView
    private lateinit var tvGoHistory: TextView
    private lateinit var viewModel: NextInputViewModel

    private lateinit var voiceResult: NextVoiceView
    private lateinit var speak: View

    /**
     * Built in initView from the voice view, the speak button and the edit text.
     */
    private lateinit var voiceInputManager: VoiceInputManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.next_ai_find_factory_input, container, false)
        initView(view)

        // Must run before onResume, which calls viewModel without checking that it is initialized.
        request()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        openKeyBoard()
        globalLayoutListener = OnGlobalLayoutListener {
            val r = Rect()
            view.getWindowVisibleDisplayFrame(r)
            val screenHeight = view.rootView.height - UIUtil.getNavBarHeight()
            // Example: root height 2000 and nav bar 100 give screenHeight 1900; a visible bottom
            // of 1100 gives keypadHeight 800, above 285, so the keyboard counts as visible.
            val keypadHeight = screenHeight - r.bottom
            // The keyboard counts as shown once it covers more than 15% of the screen
            if (keypadHeight > screenHeight * 0.15) {
                onKeyboardVisible()
            } else {
                onKeyboardHidden()
            }
        }
        // Registration waits 500 ms; removing first keeps a repeated call from adding the same
        // listener twice.
        view.postDelayed({
           globalLayoutListener?.let {
               view.viewTreeObserver.removeOnGlobalLayoutListener(it)
               view.viewTreeObserver.addOnGlobalLayoutListener(it)
           }

        }, 500)
    }

    override fun onResume() {
        super.onResume()
        openKeyBoard()
        // Fetched on every resume, so the history list refreshes after returning from the history
        // page or a search.
        viewModel.fetchInputHistory(NHistoryParams().also {
            it.requestScene = "SEARCH_FACTORY_INPUT_PAGE"
        })
    }

    private fun openKeyBoard() {
        //在初始化完成后主动展示键盘
        editText.requestFocus()
        editText.postDelayed({
            val activity = activity
            // The 100 ms delay can outlive the fragment, so the call is skipped once it is
            // detached.
            if (isAdded && activity != null) {
                activity.getSystemService(Context.INPUT_METHOD_SERVICE).run {
                    (this as InputMethodManager).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }, 100)
    }

    /**
     * Removes the keyboard listener before finishing, so no callback runs against a closing view.
     */
    private fun closeInputActivity() {
        globalLayoutListener?.let {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
        closeKeyBoard()
        requireActivity().finish()
    }

    private fun initView(view: View) {
        editText = view.findViewById(R.id.edit_text_search)
        btSearch = view.findViewById(R.id.bt_search)
        historyListView = view.findViewById(R.id.recycle_history)
        searchLayout = view.findViewById(R.id.search_text_container)
        back = view.findViewById(R.id.iv_page_back)
        ivGoHistory = view.findViewById(R.id.iv_go_history)
        tvGoHistory = view.findViewById(R.id.tv_all_history)
        voiceResult = view.findViewById(R.id.voice_view)
        speak = view.findViewById(R.id.bt_speak)
        voiceInputManager = VoiceInputManager(
                voiceResult, speak, editText,
                "/1688ai.findfactory.voice_input.button", "Page_FindFactory"
        )
        // The keyboard is hidden only when navToResultPage accepted the query; on an empty query
        // it stays open next to the toast.
        btSearch.setOnClickListener {
            val isResultPage = navToResultPage()
            if(isResultPage) {
                closeKeyBoard()
            }
        }
        back.setOnClickListener {
            closeInputActivity()
        }
        // Swaps the search button icon between its empty and non-empty states and shows a toast
        // once the text passes 1000 characters.
        ViewUtil.setupEditTextWatcherWithLimit(
                editText, 1000,
                onEditTextEmpty = {
                    btSearch.setBackgroundResource(R.drawable.icon_search_off)
                },
                onEditTextNotEmpty = {
                    btSearch.setBackgroundResource(R.drawable.icon_search_on)
                },
                onTextLengthExceeded = {
                    ToastUtil.showToast("最多不超过1000个字符")
                }
        )
        val intent = requireActivity().intent
        val keyword = intent.getStringExtra("keyword")
        val fill = intent.getStringExtra("fill")
        // Only the exact string "true" enables pre-filling; a missing extra or any other value
        // leaves the box empty.
        val fillKeyword = TextUtils.equals(fill, "true")

        if (TextUtils.isEmpty(keyword)) {
            // Both hints begin with a space. When the box is empty, navToResultPage uses this hint
            // text, without that leading space, as the query.
            editText.hint = " 找一家女装服饰厂"
        } else {
            editText.hint = " $keyword"
        }
        // With fill set, the keyword appears both as text and as hint, so submitting uses the
        // typed text path.
        if (fillKeyword) {
            editText.setText(keyword)
        }
        setHistoryView()
        setupSearchLayoutClickListener()
    }

    private fun setHistoryView() {
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        historyListView.layoutManager = flexboxLayoutManager
        // Spacing of 6 between the history chips laid out by the wrapping flexbox manager above.
        historyListView.addItemDecoration(FlexboxItemDecoration(6))
        historyListView.adapter = historyAdapter
        historyAdapter.setData(emptyList())
        tvGoHistory.setOnClickListener {
            Navn.from().to(Uri.parse(NavUrl.getHistoryPageUrl()))
        }
        ivGoHistory.setOnClickListener {
            Navn.from().to(Uri.parse(NavUrl.getHistoryPageUrl()))
        }
    }

    private fun request() {
        // Scoped to this fragment, and observed with viewLifecycleOwner so updates stop when the
        // view is destroyed.
        viewModel = ViewModelProviders.of(this).get(NextInputViewModel::class.java)
        viewModel.historyWord.observe(viewLifecycleOwner) { result ->
            val items = DataUtil.buildInputPageHistoryData(result)
            val nextRecyclerItems = items.map { NextRecyclerItem.AIFactoryHistory(it) }
            historyAdapter.setData(nextRecyclerItems)
        }
    }

    private fun closeKeyBoard() {
        val imm = requireActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Returns true once navigation and tracking were issued, false when there is no usable query.
     * Example: an empty box with hint " 找一家女装服饰厂" sends the trimmed hint and marks it prefilled;
     * typing "  shoes " sends "  shoes " as a user query.
     */
    private fun navToResultPage(): Boolean {
        var keyword = editText.text.toString()
        var isPrefilled = false
        // An empty box falls back to the hint, so the default or passed-in keyword can be searched
        // without typing.
        if (keyword.isEmpty()) {
            keyword = editText.hint.toString().trim()
            isPrefilled = true
        }

        // Typed input is trimmed only for this emptiness check. A typed keyword is sent on with
        // any surrounding spaces.
        if (keyword.trim().isEmpty()) {
            ToastUtil.showToast("输入不能为空")
            return false
        }
        val logic = LoginChecker
        val factorySearchUrl = NavUrl.getFactorySearchUrl(keyword)
        val requireActivity = requireActivity()
        // Navigation is handed to LoginChecker with the built URL and this activity; the fragment
        // stays open afterwards.
        logic.gotoUrlWithLoginCheck(
                factorySearchUrl,
                requireActivity,
                false,
                true
        )
        val args: MutableMap<String, String> = mutableMapOf()
        args["se_keyword"] = keyword
        // The tracked type tells apart a search taken from the hint from one the user typed.
        args["type"] = if(isPrefilled) "se_query_prefilled" else "se_query_userquery"
        DataTrackUtil.click(
            "/1688ai.findfactory.findfactory.button",
            "Page_FindFactory",
            args
        )
        // Called after every accepted search, whether or not the user is logged in here.
        LoginChecker.increaseTryLimitTimes()
        return true
    }

    /**
     * Tapping anywhere in the search container focuses the edit text and asks for the keyboard
     * immediately, without the delay used in openKeyBoard.
     */
    private fun setupSearchLayoutClickListener() {
        searchLayout.setOnClickListener {
            editText.requestFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun onKeyboardHidden() {

    }

    private fun onKeyboardVisible() {

    }
}
