/*
 * Builds a search input screen that opens the soft keyboard on entry, shows a horizontal row of
 * three shortcut entries and a vertical list of suggested queries, and sends the typed text, or
 * the hint when nothing is typed, to a results URL behind a login check. onCreateView wires the
 * views in initView and then starts the view-model request, whose observed list replaces the
 * suggestions. onViewCreated installs a layout listener that fades the logo and title out while
 * the keyboard is up and back in when it closes. The hint is shared state: it is seeded from the
 * activity's "keywords" extra, may be filled from the first fetched suggestion, and is the
 * fallback query. Closing removes the listener, hides the keyboard and finishes the activity.
 */
package com.alibaba.lite.next.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NextHomeItemBean
import com.alibaba.lite.next.adapter.NextInputManuAdapter
import com.alibaba.lite.next.adapter.NextInputRecommendAdapter
import com.alibaba.lite.next.adapter.NextRecWordItemBean
import com.alibaba.lite.next.viewmodel.NextViewModel
import com.alibaba.wireless.detail.anim.util.UIUtil
import com.alibaba.wireless.ut.DataTrack

class NextInputFragment : Fragment() {
    private lateinit var manuAdapter: NextInputManuAdapter
    private lateinit var manuRecyclerView: RecyclerView
    private lateinit var ivLog: View
    private var nextFragment: Fragment? = null
    private var isKeyboardVisible = false
    /**
     * Kept in a field so the same instance can be removed when it is re-registered and in
     * closeInputActivity.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private lateinit var recommendAdapter: NextInputRecommendAdapter
    private lateinit var recommendTextView: RecyclerView
    private lateinit var inputUpperBlock: LinearLayout
    private lateinit var viewModel: NextViewModel
    private lateinit var back: ImageView
    private lateinit var titleText: View
    private lateinit var searchLayout: View
    private lateinit var btSearch: View
    private lateinit var editText: EditText

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.next_input_page, container, false);
        initView(rootView)
        // Runs after initView because the observer it registers writes into recommendAdapter and
        // reads the editText hint.
        request()
        return rootView
    }
    /**
     * Reads the physical display height through getRealMetrics, so the result includes the areas
     * taken by system bars.
     */
    private fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = DisplayMetrics()
        display.getRealMetrics(size)
        return size.heightPixels
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        openKeyBoard()
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            view.getWindowVisibleDisplayFrame(r)
            // Example: root height 2400 and nav bar 120 give 2280. A visible frame ending at 1400
            // gives a difference of 880, above the 342 threshold, so the keyboard counts as
            // visible. With the frame bottom near 2280 the difference is about 0 and it counts as
            // hidden.
            val screenHeight = (view.rootView.height - UIUtil.getNavBarHeight() )
            val heightDiff = (screenHeight) - r.bottom
            if (heightDiff > screenHeight * 0.15) { // Threshold for keyboard appearance
                onKeyboardVisible()
            } else {
                onKeyboardHidden()

            }
        }

        // Register the listener
        view.postDelayed({
            // Registration starts 500 ms after openKeyBoard is called. Removing before adding
            // keeps at most one registration of this instance.
            globalLayoutListener?.let {
                view.viewTreeObserver.removeOnGlobalLayoutListener(it)
                view.viewTreeObserver.addOnGlobalLayoutListener(it)
            }
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        // Asks for the keyboard again each time the fragment returns to the foreground, not only
        // on first creation.
        openKeyBoard()
    }

    private fun hideKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused, a new View is used, and a view that is not attached has a null
        // window token.
        var view = activity.currentFocus
        inputMethodManager.hideSoftInputFromWindow(
            (view ?: View(activity)).windowToken,
            0,
        )

    }

    /**
     * Focus is requested first, then the show call waits for a post plus 100 ms so the edit text
     * is attached and laid out. SHOW_IMPLICIT marks the request as not made explicitly by the
     * user.
     */
    private fun openKeyBoard() {
        editText.requestFocus()
        editText.post {
            editText.postDelayed({
                val imm = this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT)
            },100)
        }
    }


    private fun closeInputActivity() {
        // The listener is detached before the activity finishes so layout passes during teardown
        // no longer start the fade animations.
        globalLayoutListener?.let {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
        closeKeyBoard()
        requireActivity().finish()
    }
    private fun initView(rootView:View) {
        ivLog = rootView.findViewById(R.id.iv_logo)
        titleText = rootView.findViewById(R.id.tv_guide_v1)
        editText = rootView.findViewById(R.id.edit_text_search)
        btSearch = rootView.findViewById(R.id.bt_search)
        inputUpperBlock=rootView.findViewById(R.id.ll_input_recommend_block)
        manuRecyclerView = rootView.findViewById(R.id.recycle_input_button)
        recommendTextView = rootView.findViewById(R.id.recycle_history_list)
        searchLayout = rootView.findViewById(R.id.search_text_container)
        back = rootView.findViewById(R.id.iv_page_back)
        back.setOnClickListener {
            closeInputActivity()
        }

        // With no "keywords" extra the hint becomes a single space, which buildRecommendData later
        // treats as blank.
        val wording: String? = requireActivity().intent.getStringExtra("keywords")
        editText.hint = " ${wording ?: ""}"
        btSearch.setOnClickListener {
            closeKeyBoard()
            navToResultPage()
        }

        manuRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        manuAdapter = NextInputManuAdapter()
        manuRecyclerView.adapter = manuAdapter
        manuAdapter.updateDate(buildRecyclerData())

        recommendTextView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recommendAdapter = NextInputRecommendAdapter()
        recommendTextView.adapter = recommendAdapter
        // Passing null shows the three built-in suggestions until the view model delivers its
        // list.
        recommendAdapter.updateDate(buildRecommendData(null,null))

    }


    private fun request() {
        // 请求输入页推荐词数据
        viewModel = ViewModelProviders.of(requireActivity()).get(NextViewModel::class.java)
        viewModel.fetchInputRecWordsPageData()
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed. Each emission
        // rebuilds the list and excludes the "keywords" extra.
        viewModel.inputRecTextList.observe(viewLifecycleOwner) { it ->
            recommendAdapter.updateDate(buildRecommendData(it,requireActivity().intent.getStringExtra("keywords")))
        }


    }

    private fun onKeyboardHidden() {
        // Visibility is restored before the fade-in, since onKeyboardVisible leaves these views
        // INVISIBLE.
        ivLog.visibility = View.VISIBLE
        ivLog.animate().alpha(1f).setDuration(250).start()
        titleText.visibility = View.VISIBLE
        titleText.animate().alpha(1f).setDuration(250).start()
    }

    private fun onKeyboardVisible() {
        // INVISIBLE is set only after the 250 ms fade, and it keeps the layout space so the search
        // box does not shift.
        ivLog.animate().alpha(0f).setDuration(250).withEndAction {
            ivLog.visibility = View.INVISIBLE
        }.start()
        titleText.animate().alpha(0f).setDuration(250).withEndAction {
            titleText.visibility = View.INVISIBLE
        }.start()


    }


    private fun jumpToAiCreatePage() {
        // The child fragment manager places the new fragment into the container in this page's
        // layout. Adding it to the back stack lets back return here.
        nextFragment = NextAiCreateFragment()
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.next_ai_level_fragment, nextFragment!!)
            .addToBackStack(null)
            .commit()
    }

    private fun closeKeyBoard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    private fun navToResultPage() {
        var author  =  editText.text.toString()

        // Empty input falls back to the hint, trimmed of its leading space, as the search keyword.
        if(author.isEmpty()){
            // Example: hint " dress" with an empty box searches for "dress". A blank hint gives an
            // empty keyword.
            author = "${editText.hint}".trim()
        }


        var authorStr = author.toString()
        val jumpUrl = NavUrl.getKeywordsUrlFromMainSearch(authorStr)

        LoginChecker.gotoUrlWithLoginCheck(
            jumpUrl,
            requireActivity(),
            false,
            true
        )

        // The click is tracked with the final keyword, which may be the hint fallback.
        dataTrack(
            "InputPageSearchClick", mapOf(
                "se_keyword" to authorStr,
                "type" to "aisearch"
            )
        )
        // Counted after each search request, whether or not login was required.
        LoginChecker.increaseTryLimitTimes()

    }

    /**
     * Three fixed shortcut items in display order. Each takes an icon, a label, a target URL, two
     * booleans and a string key.
     */
    private fun buildRecyclerData(): MutableList<NextHomeItemBean> {
        val result = ArrayList<NextHomeItemBean>()
        NextHomeItemBean(
            R.drawable.ic_next_image_search,
            "AI图搜",
            "https://imagesearch.cam.lite.1688.com",
            false,
            false,
            "InputCam"
        ).also { result.add(it) }

        NextHomeItemBean(
            R.drawable.ic_next_ai_generate,
            "AI创款",
            "https://ai.create.lite.1688.com",
            false,
            true,
            "InputAiCreate"
        ).also { result.add(it) }


        NextHomeItemBean(
            R.drawable.ic_next_favor,
            "收藏夹",
            NavUrl.getCollectPageUrl(),
            true,
            false,
            "InputCollect"
        ).also { result.add(it) }

        return result
    }


    /**
     * Example: fetched [a,b,c,d,e,f] with hintText "b" and a non-blank hint gives [a,c,d,e],
     * numbered 1 to 4. With a blank hint, the hint becomes " a", "a" is excluded, and the result
     * is [b,c,d,e].
     */
    private fun buildRecommendData(recommendText:List<String>?,hintText:String?): MutableList<NextRecWordItemBean> {
        val result = ArrayList<NextRecWordItemBean>()

        if (recommendText == null || recommendText.isEmpty()) {
            NextRecWordItemBean(
                "给宝妈推荐一些夏季必购好物", 1,
            ).also { result.add(it) }

            NextRecWordItemBean(
                "最近下游哪些商品销量高？", 2,
            ).also { result.add(it) }

            NextRecWordItemBean(
                "帮我寻找一款蓝色系的夏季女睡裙", 3,
            ).also { result.add(it) }
        } else {
            // 被用作提示语的词不再出现在推荐列表中
            var excludedWord = hintText
            // The hint is checked after trimming, so the lone space set by initView counts as
            // empty.
            if(TextUtils.isEmpty(editText.hint.trim())){
                // If the fragment is detached, activity is null and the hint stays unchanged, yet
                // the first word is still excluded below.
                activity?.runOnUiThread {
                    editText.hint=" ${recommendText.first()}"
                }
                excludedWord = recommendText.first()
            }
            var filterText = recommendText.filterNot { it-> it == excludedWord }
            // At most four entries are kept, numbered from 1 in the order left after filtering.
            filterText.take(4).forEachIndexed { idx, item ->
                result.add(NextRecWordItemBean(item, idx + 1))
            }
        }

        return result
    }


    private fun dataTrack(eventName: String, args: Map<String, String>? = null) {
        // 获取DataTrack实例
        val dataTrack = DataTrack.getInstance()
        // 调用埋点方法
        dataTrack.viewClick(null, eventName, args)
    }

}
