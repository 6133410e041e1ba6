/*
 * Builds a search-home screen: a card carousel with dot indicators, a list of search entries, a
 * search box whose hint words rotate, and buttons that open image search, voice input, the text
 * input page and an agent settings page. Data arrives from the activity-scoped NextHomeViewModel
 * through three observers set in onViewCreated, and onResume triggers the fetches that feed them.
 * The carousel and the hint words each advance through a Runnable posted on Handler_ every 3000
 * ms. Each carousel page change cancels and reposts the carousel Runnable, and onPause cancels
 * both loops. The search input page receives the hint word currently shown.
 */
package com.alibaba.lite.fragment

import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.lite.R
import com.alibaba.lite.adapter.AINewMainPageSearchCarouselAdapter
import com.alibaba.lite.adapter.AINewMainPageSearchEntryAdapter
import com.alibaba.lite.cache.NewHomeSearchCache
import com.alibaba.lite.common.ABUtils
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.respository.dto.HomeComponentDataResponse
import com.alibaba.lite.next.respository.dto.NewDiWenWordItem
import com.alibaba.lite.next.respository.param.NewInputRequestPageType
import com.alibaba.lite.next.viewmodel.NextHomeViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaImageView
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import java.util.concurrent.atomic.AtomicBoolean

class AINewHomeSearchFragment : Fragment() {

    /**
     * Taken from the host activity's ViewModelProvider in onCreate, so the instance is shared with
     * anything else using that activity's provider. It must be set before onViewCreated and
     * onResume use it.
     */
    private lateinit var homeViewModel: NextHomeViewModel

    /**
     * Assigned once in the init block from ServiceManager. It is used only to bind the
     * image-search icon.
     */
    private val imgService: ImageService

    private var viewPager: ViewPager2? = null
    private var carouselAdapter: AINewMainPageSearchCarouselAdapter? = null
    private var carouselIndicator: LinearLayout? = null
    private var searchEntryRv: RecyclerView? = null
    private var headerWelcomeIcon: AlibabaImageView? = null
    private var mySettingView: AlibabaImageView? = null
    private var imgSearchView: AlibabaImageView? = null
    private var searchEntryAdapter: AINewMainPageSearchEntryAdapter? = null

    private var tvEditTextSwitcher: TextSwitcher? = null
    private var btSpeak: View? = null
    private var llSearchInput: ConstraintLayout? = null

    // 轮播卡片是否在自动切换，true: 轮播中，false: 轮播暂停
    private var isCarouselScrolling = AtomicBoolean(false)

    // 当前轮播卡片页的索引
    private var curCarouselPosition = 0

    // 轮播卡片数据
    private var carouselCardList: List<HomeComponentDataResponse.NewHomeCarouselItem>? = null


    /**
     * Bound to a field so that removeCallbacks can find the exact instance that was posted.
     */
    private val autoCarouselScrollRunnable = Runnable {
        autoCarouselScroll()
    }

    // 搜索框提示词
    private var hintText: List<NewDiWenWordItem>? = null

    /**
     * Index into hintText of the word currently shown. jumpToInputPage reads it to build the
     * placeholder.
     */
    private var curTextSwitcherIndex = 0
    // 搜索框提示词是否轮播中
    private var isHintScrolling = AtomicBoolean(false)

    /**
     * Moves the index forward and wraps it to 0 when it reaches the list size. For example, with 3
     * words, index 2 becomes 3, then 0. The Runnable shows that word and reposts itself after 3000
     * ms. If the word is null or empty, it returns without reposting, so the rotation stops until
     * startHintScrolling runs again.
     */
    private val autoHintScrollRunnable = object : Runnable {
        override fun run() {
            curTextSwitcherIndex++
            if (curTextSwitcherIndex >= (hintText?.size ?: 0)) {
                curTextSwitcherIndex = 0
            }
            val hintText = hintText?.get(curTextSwitcherIndex)?.text
            if (hintText.isNullOrEmpty()) {
                return
            }
            // Reads the field through the outer this, because the local val hintText above shadows
            // the list.
            tvEditTextSwitcher?.setText(this@AINewHomeSearchFragment.hintText?.get(curTextSwitcherIndex)?.text)
            Handler_.getInstance().postDelayed(this, 3000)
        }
    }

    init {
        imgService = ServiceManager.get(ImageService::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeViewModel = ViewModelProviders.of(requireActivity()).get(NextHomeViewModel::class.java)
    }

    companion object {
        fun newInstance(): Fragment {
            return AINewHomeSearchFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with attachToRoot false, as a Fragment must do, because the
        // FragmentManager attaches the view itself.
        val view = inflater.inflate(R.layout.layout_ainew_home_search_fragment, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        headerWelcomeIcon = view.findViewById<View>(R.id.iv_home_search_header_item_title_icon) as AlibabaImageView
        viewPager = view.findViewById<View>(R.id.new_home_header_view_pager2) as ViewPager2
        carouselIndicator = view.findViewById<View>(R.id.home_search_header_carousel_indicator) as LinearLayout
        searchEntryRv = view.findViewById<View>(R.id.home_search_middle_list) as RecyclerView
        tvEditTextSwitcher = view.findViewById<View>(R.id.tv_editTextSearch) as TextSwitcher
        // The factory supplies the two TextViews that TextSwitcher alternates between. It has to
        // be set before the first setText call in the diwen observer.
        if (tvEditTextSwitcher != null) {
            tvEditTextSwitcher!!.setFactory {
                //显示文本的样式布局
                val textView = TextView(context)
                textView.textSize = 15f
                textView.setTextColor(Color.parseColor("#4D000000"))
                textView.gravity = Gravity.CLIP_VERTICAL
                textView
            }
        }

        tvEditTextSwitcher?.let {
            val inAnim = AnimationUtils.loadAnimation(context, R.anim.text_slide_in_bottom)
            it.setInAnimation(inAnim)
        }
        tvEditTextSwitcher?.let {
            val outAnim = AnimationUtils.loadAnimation(context, R.anim.text_slide_out_top)
            it.setOutAnimation(outAnim)
        }


        mySettingView = view.findViewById<View>(R.id.iv_mysetting) as AlibabaImageView
        imgSearchView = view.findViewById<View>(R.id.iv_img_search) as AlibabaImageView
        imgService.bindImage(imgSearchView, "https://img.cdn.example/imgextra/i1/O1CN01kLflkI1M2iUcoInl1_!!6000000001377-2-tps-60-60.png")
        btSpeak = view.findViewById(R.id.bt_speak)

        llSearchInput = view.findViewById<View>(R.id.ll_editTextSearch) as ConstraintLayout

        // These run after every findViewById above, because each one reads the view fields just
        // assigned.
        setupViewPager()
        setupSearchEntryRv()
        setupClickListener()
    }

    private fun setupViewPager() {
        // The click callback forwards the card id to the ViewModel and reports a banner click with
        // that id as box_id.
        carouselAdapter = AINewMainPageSearchCarouselAdapter { id ->
            homeViewModel.postCarouselClick(id)
            val args = mutableMapOf<String, String>()
            args["box_id"] = id
            DataTrackUtil.click("/1688ai.aimain.homesearch.banner", args)
        }
        viewPager?.let { vp ->
            vp.adapter = carouselAdapter

            vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Each selection, manual or automatic, cancels any pending carousel post and
                // schedules a new one. This is what keeps auto-scrolling going: autoCarouselScroll
                // changes the page, which lands here and posts the next step 3000 ms later.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    curCarouselPosition = position
                    setIndicator(position)
                    // 当某一卡片页被选中，重置计时方便自动轮播切换
                    stopCarouselAutoScroll()
                    startCarouselAutoScroll()
                    val args = mutableMapOf<String, String>()
                    args["box_id"] = carouselCardList?.get(position)?.id ?: ""
                    DataTrackUtil.expo("/1688ai.aimain.homesearch.banner", args)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // A user drag cancels the pending post. onPageSelected then starts the timer
                    // again once the drag lands on a page.
                    if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                        // 手动滑动后，停止轮播卡片
                        stopCarouselAutoScroll()
                    }
                }
            })
        }
    }

    /**
     * The carousel Runnable fires 3000 ms after this call unless the flag is set.
     */
    private fun startCarouselAutoScroll() {
        if (isCarouselScrolling.get()) {
            return
        }
        Handler_.getInstance().postDelayed(autoCarouselScrollRunnable, 3000)
    }

    private fun stopCarouselAutoScroll() {
        isCarouselScrolling.set(false)
        Handler_.getInstance().removeCallbacks(autoCarouselScrollRunnable)
    }

    /**
     * Redraws every existing dot. The dot at position becomes a selected bar of 10 by 3 dp, and
     * the others become 3 by 3 dp dots, each with a 4 dp right margin. LinearLayout.LayoutParams
     * extends MarginLayoutParams, so the safe cast always succeeds here. A position past
     * childCount leaves every dot unselected.
     */
    private fun setIndicator(position: Int) {
        val count = carouselIndicator?.childCount ?: 0
        for (i: Int in 0 until count) {
            val view = carouselIndicator?.getChildAt(i)
            if (i == position) {
                view?.setBackgroundResource(R.drawable.search_header_tab_selected)
                view?.layoutParams = LinearLayout.LayoutParams(
                    DisplayUtil.dipToPixel(10F),
                    DisplayUtil.dipToPixel(3F)
                )
                (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin =
                    DisplayUtil.dipToPixel(4F)

            } else {
                view?.setBackgroundResource(R.drawable.search_header_tab_unselected)

                view?.layoutParams = LinearLayout.LayoutParams(
                    DisplayUtil.dipToPixel(3F),
                    DisplayUtil.dipToPixel(3F)
                )
                (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin =
                    DisplayUtil.dipToPixel(4F)
            }
        }
    }

    /**
     * Moves to the next card and wraps at the adapter's item count. For example, with 3 cards,
     * position 2 becomes 3, which is not below 3, so it goes back to 0. With no adapter the count
     * is 0 and the position stays at 0.
     */
    private fun autoCarouselScroll() {
        ++curCarouselPosition
        if (curCarouselPosition >= (carouselAdapter?.itemCount ?: 0)) {
            curCarouselPosition = 0
        }
        viewPager?.setCurrentItem(curCarouselPosition, true)
    }

    private fun setupSearchEntryRv() {
        searchEntryRv?.let { rv ->
            val flexboxLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rv.layoutManager = flexboxLayoutManager
            val horizontal = DisplayUtil.dipToPixel(10F)
            rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.left = horizontal
                    outRect.right = horizontal
                }
            })
            // The adapter is first filled from a bundled JSON asset, so entries appear before the
            // network data replaces them in the search-entry observer.
            searchEntryAdapter = AINewMainPageSearchEntryAdapter()
            val response =
                NewHomeSearchCache.readSearchEntryAssets("protocol/new_home_search_entry.json")
            val data = response?.data?.data?.searchEntryList
            if (data != null) {
                searchEntryAdapter?.updateData(data)
            }
            rv.adapter = searchEntryAdapter
        }

    }

    private fun setupClickListener() {
        // Opens the agent settings URL through LoginChecker and reports the click only when the
        // fragment still has a context.
        mySettingView?.setOnClickListener {
            context?.let {
                NavUrl.myAIAgentSettingUrl.let { url ->
                    LoginChecker.gotoUrlWithLoginCheck(url, it, true, true, false)
                }
                DataTrackUtil.click("/1688ai.aimain.homesearch.myai")
            }

        }
        imgSearchView?.setOnClickListener {
            context?.let {
                LoginChecker.gotoUrlWithLoginCheck(
                    NavUrl.IMAGE_SEARCH_CAM_PAGE,
                    it,
                    true,
                    true,
                    true
                )
                DataTrackUtil.click("/1688ai.aimain.homesearch.picture", mutableMapOf("scene" to "HOME"))
            }
        }
        // Voice input goes to the same input page as the search box. Passing true makes
        // jumpToInputPage report a click under the voice path, with the placeholder word as
        // se_keyword.
        btSpeak?.setOnClickListener {
            context?.let {
                jumpToInputPage(true, "/1688ai.aimain.homesearch.voice")
            }
        }
        llSearchInput?.setOnClickListener {
            context?.let {
                jumpToInputPage()
                DataTrackUtil.click("/1688ai.aimain.homesearch.box")
            }
        }
    }

    /**
     * Builds the input-page URL with type=quickSearch and the hint word now shown as placeholder,
     * falling back to "" when there are no hints. The "searchEntry" AB value defaults to "true"
     * and is overwritten by the search-entry observer from needLogin. When it is "true", all three
     * LoginChecker flags are true; otherwise all are false. The click is reported only when
     * clickUT is true, under the spm passed in.
     */
    private fun jumpToInputPage(clickUT: Boolean = false, spm: String = "") {
        context?: return
        val placeHolder = if (hintText.isNullOrEmpty()) "" else hintText?.get(curTextSwitcherIndex)?.text ?: ""
        val uri = Uri.parse(NavUrl.AI_NEW_INPUT_PAGE)
        val builder = uri.buildUpon()
        builder.appendQueryParameter("type", "quickSearch")
        builder.appendQueryParameter("placeholder", placeHolder)
        val isEntryLogin =
            ABUtils.getABTest("searchEntry", "true") == "true"
        if (isEntryLogin) {
            LoginChecker.gotoUrlWithLoginCheck(
                builder.toString(),
                context!!,
                true,
                true,
                true
            )
        } else {
            LoginChecker.gotoUrlWithLoginCheck(
                builder.toString(),
                context!!,
                false,
                false,
                false
            )
        }
        if (clickUT) {
            DataTrackUtil.click(spm, mutableMapOf("se_keyword" to placeHolder, "type" to "aisearch"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // New carousel data replaces the list, jumps to page 0 without animation and starts the
        // timer. It then rebuilds the dots, with one per card and the first one selected, and
        // hides them when there is one card or none. A null payload or a null card list leaves the
        // current carousel untouched.
        homeViewModel.homeComponentDataForCarouselCard.observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            val cardList = data.carouselCardList ?: return@observe
            carouselCardList = cardList
            carouselAdapter?.updateData(cardList)
            curCarouselPosition = 0
            viewPager?.setCurrentItem(0, false)
            startCarouselAutoScroll()
            val cardCount = carouselCardList?.size ?: 0
            if (cardCount <= 1) {
                carouselIndicator?.visibility = View.GONE
            } else {
                carouselIndicator?.visibility = View.VISIBLE
                carouselIndicator?.removeAllViews()
                for (i: Int in 0 until cardCount) {
                    val view = if (i == 0) initSelectedIndicator() else initUnselectedIndicator()
                    carouselIndicator?.addView(view)
                }
            }
            val args = mutableMapOf<String, String>()
            // An exposure is reported for the first card here, in addition to those sent from
            // onPageSelected.
            args["box_id"] = carouselCardList?.getOrNull(0)?.id ?: ""
            DataTrackUtil.expo("/1688ai.aimain.homesearch.banner", args)
        }

        homeViewModel.homeComponentDataForSearchEntry.observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            // Stores needLogin as the "searchEntry" AB value that jumpToInputPage reads. A missing
            // value is stored as "false", and it is written before the entry list is checked for
            // null.
            ABUtils.setABTest(
                "searchEntry",
                (data.mainSearchEntry?.needLogin ?: "false").toString()
            )
            val entryList = data.searchEntryList ?: return@observe
            searchEntryAdapter?.updateData(entryList)
        }

        homeViewModel.diwenData.observe(viewLifecycleOwner) { data ->
            hintText = data?.wordList
            if (hintText?.isEmpty() != true) {
                curTextSwitcherIndex = 0
                tvEditTextSwitcher?.setText(hintText?.get(0)?.text)
                startHintScrolling()
            }

        }
    }

    /**
     * Returns early if rotation is already flagged or the list is known to be empty. A null list
     * gets through this check. Setting the flag and then calling stopHintScroll clears the flag
     * again and removes any queued hint Runnable, so after this returns exactly one post is
     * pending.
     */
    private fun startHintScrolling() {
        if (isHintScrolling.get()) {
            return
        }
        if (hintText?.isNotEmpty() == false) {
            return
        }
        isHintScrolling.set(true)
        stopHintScroll()
        Handler_.getInstance().postDelayed(autoHintScrollRunnable, 3000)
    }

    private fun stopHintScroll() {
        if (!isHintScrolling.get()) {
            return
        }
        isHintScrolling.set(false)
        Handler_.getInstance().removeCallbacks(autoHintScrollRunnable)
    }


    /**
     * The first dot is built with the same size, background and margin that setIndicator gives the
     * selected dot, so the two stay visually consistent.
     */
    private fun initSelectedIndicator(): View {
        val view = View(context)
        view.setBackgroundResource(R.drawable.search_header_tab_selected)
        view.layoutParams = LinearLayout.LayoutParams(
            DisplayUtil.dipToPixel(10F),
            DisplayUtil.dipToPixel(3F)
        )
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin =
            DisplayUtil.dipToPixel(4F)
        return view
    }

    private fun initUnselectedIndicator(): View {
        val view = View(context)
        view.setBackgroundResource(R.drawable.search_header_tab_unselected)
        view.layoutParams = LinearLayout.LayoutParams(
            DisplayUtil.dipToPixel(3F),
            DisplayUtil.dipToPixel(3F)
        )
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin =
            DisplayUtil.dipToPixel(4F)
        return view
    }

    /**
     * Each resume fetches all three data sets again and restarts the hint rotation. It also
     * reports exposure for the page and each of its controls.
     */
    override fun onResume() {
        super.onResume()
        request()
        startHintScrolling()
        DataTrackUtil.expo("/1688ai.aimain.homesearch")
        DataTrackUtil.expo("/1688ai.aimain.homesearch.box")
        DataTrackUtil.expo("/1688ai.aimain.homesearch.button")
        DataTrackUtil.expo("/1688ai.aimain.homesearch.voice")
        DataTrackUtil.expo("/1688ai.aimain.homesearch.picture")
        DataTrackUtil.expo("/1688ai.aimain.homesearch.workspace")
        DataTrackUtil.expo("/1688ai.aimain.homesearch.myai")
    }

    /**
     * Both loops are cancelled so that no Runnable touches views while the fragment is paused. The
     * carousel position is reset and the dots are removed; the carousel observer rebuilds them
     * when data is next delivered.
     */
    override fun onPause() {
        super.onPause()
        stopCarouselAutoScroll()
        Handler_.getInstance().removeCallbacks(autoHintScrollRunnable)
        curCarouselPosition = 0
        removeIndicator()
    }

    /**
     * The carousel timer is cancelled again in case onPause did not run, and the adapter's data is
     * cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopCarouselAutoScroll()
        carouselAdapter?.clearData()
    }

    private fun request() {
        homeViewModel.fetchCarouselCard()
        homeViewModel.fetchSearchEntry()
        // The hint words are requested for the SEARCH_TEXT_SEARCH page type and arrive through the
        // diwenData observer.
        homeViewModel.fetchNewDiwenWord(
            NewInputRequestPageType.SEARCH_TEXT_SEARCH.type
        )
    }

    private fun removeIndicator() {
        carouselIndicator?.removeAllViews()
        carouselIndicator?.visibility = View.GONE
    }
}
