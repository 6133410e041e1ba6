/*
 * Runs the text-entry page for AI creation prompts. On open it shows the soft keyboard, fills the
 * field with the last cached word, and lists suggested prompts from the activity-scoped
 * NextViewModel, falling back to three fixed ones. Tapping a suggestion stores it in
 * currentSearchKeyword. Searching caches the typed text (or the hint when the field is empty),
 * opens a login-checked result URL and logs a click event. A layout listener, attached half a
 * second after the view is made, fades the logo and title out while the keyboard is up. initView
 * must run before request, because the observers write to recommendAdapter and editText.
 */
package com.alibaba.lite.next.view

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.AiImageAdapter
import com.alibaba.lite.next.adapter.NextAiAdapter
import com.alibaba.lite.next.adapter.NextRecWordItemBean
import com.alibaba.lite.next.cache.NextSearchWordCache
import com.alibaba.lite.next.viewmodel.NextViewModel
import com.alibaba.wireless.detail.anim.util.UIUtil
import com.alibaba.wireless.ut.DataTrack

class NextAiCreateFragment : Fragment() {
    private lateinit var editText: EditText
    private lateinit var btSearch: View
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var recommendTextView: RecyclerView
    private lateinit var guidText: TextView
    private lateinit var adapter: AiImageAdapter
    private lateinit var recommendAdapter: NextAiAdapter
    private lateinit var viewModel: NextViewModel
    private lateinit var inputUpperBlock: LinearLayout
    private lateinit var ivBack: View
    private lateinit var ivLog: View
    private lateinit var titleText: View
    /**
     * Holds the last tapped suggestion or searched word. It is passed to
     * NextSearchWordCache.removeLastAiCreateSearchWord whenever it is replaced by a search and
     * again in onDestroy.
     */
    private var currentSearchKeyword: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.next_ai_create_search_page, container, false)

        initView(root)
        request()

        return root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        openKeyBoard()

        // The keyboard counts as shown when the visible frame leaves more than 15% of the usable
        // height uncovered at the bottom. For example, with a screen height of 2000 and r.bottom
        // of 1200, keypadHeight is 800, which is more than 300, so the views fade out.
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            view.getWindowVisibleDisplayFrame(r)

            // Subtracting the navigation bar height keeps that bar from being counted as keyboard
            // height.
            val screenHeight = view.rootView.height - UIUtil.getNavBarHeight()
            val keypadHeight = screenHeight - r.bottom
            val isKeyboardNowVisible = keypadHeight > screenHeight * 0.15
            if (isKeyboardNowVisible) {
                onKeyboardVisible()
            } else {
                onKeyboardHidden()
            }
        }

        // 延迟添加listener
        view.postDelayed({
            // The listener is removed before it is added, so running this twice cannot register it
            // twice. Layouts in the first 500 ms after creation do not trigger the fades.
            globalLayoutListener?.let { it ->
                view.viewTreeObserver.removeOnGlobalLayoutListener(it)
                view.viewTreeObserver.addOnGlobalLayoutListener(it)
            }
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is requested again each time the page resumes, not only on first creation.
        openKeyBoard()
    }

    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var isKeyboardVisible = false

    private fun initView(view: View) {
        ivLog = view.findViewById(R.id.iv_icon_v1)
        titleText = view.findViewById(R.id.tv_guide_v1)
        ivBack = view.findViewById(R.id.iv_page_back)
        editText = view.findViewById(R.id.edit_text_search)
        btSearch = view.findViewById(R.id.bt_search)
        recommendTextView = view.findViewById(R.id.recycle_history_list)
        inputUpperBlock = view.findViewById(R.id.ll_input_recommend_block)

        ivBack.setOnClickListener { closeInputActivity() }
        btSearch.setOnClickListener {
            closeKeyBoard()
            navToResultPage()
        }

        recommendTextView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The click callback records the word and passes it to the cache removal. It does not
        // change the text in the field.
        recommendAdapter = NextAiAdapter { item ->
            currentSearchKeyword = item
            if (!TextUtils.isEmpty(currentSearchKeyword)) {
                NextSearchWordCache.removeLastAiCreateSearchWord(currentSearchKeyword!!)
            }
        }
        recommendTextView.adapter = recommendAdapter
        // The fixed default prompts stay in the list until the view model delivers words.
        recommendAdapter.updateDate(buildRecommendData(null))

        // 默认值
        if (!TextUtils.isEmpty(NextSearchWordCache.getLastAiCreateSearchWord())) {
            editText.setText(NextSearchWordCache.getLastAiCreateSearchWord())
        }
    }

    /**
     * Detaches the layout listener and hides the keyboard before finishing the host activity, so
     * the fades do not fire during teardown.
     */
    private fun closeInputActivity() {
        globalLayoutListener?.let {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
        closeKeyBoard()
        requireActivity().finish()
    }

    private fun request() {
        // The view model is scoped to the activity, so its LiveData values are shared with
        // anything else in the same activity that uses NextViewModel.
        viewModel = ViewModelProviders.of(
            requireActivity()
        ).get(NextViewModel::class.java)
        // Fetching starts before the observers attach. LiveData still hands each new observer its
        // latest value.
        viewModel.fetchAiRecWordsData()
        viewModel.inputAiRecTextList.observe(viewLifecycleOwner) {
            recommendAdapter.updateDate(buildRecommendData(it))
        }
        viewModel.inputAiCreateHintText.observe(viewLifecycleOwner) {
            editText.hint = "" + it
        }
    }

    private fun setGenerateAction() {
        var content = editText.text.toString()
        if (TextUtils.equals(content, "")) {
            content = editText.hint.toString()
        }
        closeKeyBoard()
        viewModel.fetchAiImage(content)
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun onKeyboardHidden() {
        ivLog.visibility = View.VISIBLE
        ivLog.animate().alpha(1f).setDuration(250).start()
        titleText.visibility = View.VISIBLE
        titleText.animate().alpha(1f).setDuration(250).start()
    }

    private fun onKeyboardVisible() {
        ivLog.animate().alpha(0f).setDuration(250).withEndAction {
            ivLog.visibility = View.INVISIBLE
        }.start()
        titleText.animate().alpha(0f).setDuration(250).withEndAction {
            titleText.visibility = View.INVISIBLE
        }.start()
    }

    private fun openKeyBoard() {
        editText.requestFocus()
        // Posting, then waiting 100 ms, asks for the keyboard only after the field is laid out and
        // has taken focus.
        editText.post {
            editText.postDelayed({
                val imm =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }, 100)
        }
    }

    private fun closeKeyBoard() {
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(
            requireActivity()
        ).get(NextViewModel::class.java)
        // 创建 LiveData 的观察者
        viewModel.aigcPic.observeForever { data ->
            if (data != null) {
                progressBar.visibility = View.GONE
                adapter.updateDate(data)
                recyclerView.visibility = View.VISIBLE
                guidText.text = "已为您生成创作款式 换一批↻"
                guidText.setOnClickListener { setGenerateAction() }
            }
        }
        viewModel.isLoading.observeForever { isLoading ->
            if (isLoading) {
                progressBar.visibility = View.GONE
            }
        }
    }

    private fun navToResultPage() {
        // An empty field falls back to the hint text, which request fills from
        // inputAiCreateHintText.
        var searchWord: String = editText.getText().toString()
        if (searchWord.isEmpty()) {
            searchWord = editText?.hint.toString()
        }
        // The previous keyword is removed before the new word is added, so the cache gets this
        // search's word last.
        if (!TextUtils.isEmpty(currentSearchKeyword)) {
            NextSearchWordCache.removeLastAiCreateSearchWord(currentSearchKeyword!!)
        }
        currentSearchKeyword = searchWord
        NextSearchWordCache.addAiCreateSearchWord(currentSearchKeyword!!)
        // 搜索
        val url = NavUrl.getKeywordsUrlFromAIMaker(searchWord)
        LoginChecker.gotoUrlWithLoginCheck(url, requireActivity(), false, true)
        DataTrack.getInstance().viewClick(
            null, "AiCreatInputPageSearchClick",
            mapOf(
                "se_keyword" to searchWord,
                "type" to "aicreate"
            )
        )
        // The try counter goes up once per search, after navigation and tracking.
        LoginChecker.increaseTryLimitTimes()
    }

    /**
     * Each fetched word is ranked by data.size + 1 as it is added, so the ranks follow list order
     * starting at 1; for example, ["a","b"] gives ranks 1 and 2. A null or empty list gives the
     * three fixed prompts, ranked 1 to 3.
     */
    private fun buildRecommendData(fetchWords: List<String>?): MutableList<NextRecWordItemBean> {
        val data = ArrayList<NextRecWordItemBean>()

        if (fetchWords.isNullOrEmpty()) {
            data.add(NextRecWordItemBean("生成一张海边游泳的商品图", 1))
            data.add(NextRecWordItemBean("设计一个粉色北欧风衬衫？", 2))
            data.add(NextRecWordItemBean("帮我设计一款蓝色系的夏季女睡裙", 3))
        } else {
            for (e in fetchWords) {
                data.add(NextRecWordItemBean(e, data.size + 1))
            }
        }
        return data
    }

    override fun onDestroy() {
        // The current keyword goes through the same cache removal as a suggestion tap before the
        // fragment is destroyed.
        if (!TextUtils.isEmpty(currentSearchKeyword)) {
            NextSearchWordCache.removeLastAiCreateSearchWord(currentSearchKeyword!!)
        }
        super.onDestroy()
    }
}
