/*
 * A horizontal header component with a search box, a search button, a voice button and a
 * horizontal menu row. Construction inflates the layout, wires clicks and tracking, fills the menu
 * with the static item list, then observes the activity-scoped NextHomeViewModel. Its
 * component-data streams rebuild the menu with a badge on the research item. The box and the voice
 * button open the input page with the hint as keywords. The search button opens the result page
 * with the typed text, or the hint when the box is empty. The context must be a FragmentActivity,
 * because request casts it for the ViewModel and the observers.
 */
package com.alibaba.lite.next.view.head

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.config.ActivationManager
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NextHomeMenuItemBean
import com.alibaba.lite.next.adapter.NextRecyclerItem
import com.alibaba.lite.next.adapter.NextUnifiedAdapter
import com.alibaba.lite.next.respository.dto.HomeComponentDataResponse
import com.alibaba.lite.next.viewmodel.NextHomeViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.cyber.v2.component.INativeComponent
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component

/**
 * As an INativeComponent, onUpdate only stores the CyberContext and onDestroy does nothing.
 */
class NextHeadView(context: Context) : LinearLayout(context), INativeComponent {

    private val adapter = NextUnifiedAdapter()
    private var cyberContext: CyberContext? = null
    private var isNavResultPage = false
    private lateinit var viewModel: NextHomeViewModel
    private var tvEditTextSearch: TextView? = null
    private lateinit var btSearch: View
    private lateinit var llSearchInput: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var speak: View

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.next_home_page, this, true)
        orientation = HORIZONTAL
        tvEditTextSearch = view.findViewById<View>(R.id.tv_editTextSearch) as TextView
        btSearch = view.findViewById(R.id.bt_search)
        llSearchInput = view.findViewById(R.id.ll_editTextSearch)
        recyclerView = view.findViewById(R.id.rl_home_button)
        speak = view.findViewById(R.id.bt_speak)
        // initView runs before request, so the adapter is attached and holds the static list
        // before any observer delivers data.
        initView()
        request()
    }

    private fun initView() {
        llSearchInput.setOnClickListener {
            jumpToInputPage()
            DataTrackUtil.click("/1688ai.aimain.homesearch.box")
        }
        DataTrackUtil.expo("/1688ai.aimain.homesearch.box")
        btSearch.setOnClickListener {
            navToKeySearchResultPage()
        }
        DataTrackUtil.expo("/1688ai.aimain.homesearch.button")
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // Starts with no badges. updateMenuBadges later replaces this list.
        val list = buildRecyclerData().map { NextRecyclerItem.HomeMenu(it) }
        adapter.setData(list)
        speak.setOnClickListener {
            jumpToInputPage()
            DataTrackUtil.click("/1688ai.aimain.homesearch.voice")
        }
    }

    override fun onDestroy(context: Context, cyberContext: CyberContext) {

    }

    override fun onUpdate(context: Context, cyberContext: CyberContext, component: Component) {
        this.cyberContext = cyberContext
    }

    private fun jumpToInputPage() {
        val builder = Uri.parse("https://input.lite.example").buildUpon()
        // Sends the box's hint, not its typed text, as the keywords parameter.
        builder.appendQueryParameter("keywords", tvEditTextSearch?.hint.toString())


        // 跳转到输入框页面
        LoginChecker.gotoUrlWithLoginCheck(
            builder.toString(),
            context,
            true,
            true,
            false
        )
    }


    private fun request() {
        // 搜索框数据
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(NextHomeViewModel::class.java)
        viewModel.fetchHomePageRecWordData()
        viewModel.hintText.observe(context as FragmentActivity) {
        }


        // Both streams feed the same method, so the badge reflects whichever stream emitted last.
        viewModel.homeComponentData.observe(context as FragmentActivity) {
            updateMenuBadges(it)
        }

        viewModel.homeComponentDataForMessageBox.observe(context as FragmentActivity) {
            updateMenuBadges(it)
        }
    }

    /**
     * Builds a fresh list on every call, so the ActivationManager flags are re-read each time. The
     * order is image search, create, then factory and 88Cha when enabled, and research last, for
     * three to five items.
     */
    private fun buildRecyclerData(): List<NextHomeMenuItemBean> {
        val list = mutableListOf<NextHomeMenuItemBean>()
        list.add(
            NextHomeMenuItemBean(
                R.drawable.ic_next_image_search,
                "AI图搜",
                "http://scan.lite.example?type=1&isNeedTab=0",
                true,
                true,
                "/1688ai.aimain.homesearch.imagesearch",
                "",
            )
        )
        list.add(
            NextHomeMenuItemBean(
                R.drawable.ic_next_ai_generate,
                "AI创款",
                "https://ai.create.lite.example",
                false,
                true,
                "/1688ai.aimain.homesearch.imagegen",
                "",
            )
        )
        if (ActivationManager.getInstance().isEnableSearchFactory()) {
            list.add(
                NextHomeMenuItemBean(
                    R.drawable.ic_next_factory,
                    "AI找厂",
                    "https://ai.factoryinput.lite.example",
                    true,
                    false,
                    "/1688ai.aimain.homesearch.factory",
                    "",
                )
            )
        }
        if (ActivationManager.getInstance().isEnable88Cha()) {
            // This item's link comes from ActivationManager rather than a constant.
            val url88Cha = ActivationManager.getInstance().getUrl88Cha()
            list.add(
                NextHomeMenuItemBean(
                    R.drawable.ic_next_ai_88cha,
                    "AI查企",
                    url88Cha,
                    true,
                    false,
                    "/1688ai.aimain.homesearch.88cha",
                    "",
                )
            )
        }

        list.add(
            NextHomeMenuItemBean(
                R.drawable.icon_research,
                "AI参谋",
                "https://ai.research.lite.example",
                true,
                false,
                "/1688ai.aimain.homesearch.deepreport",
                "",
            )
        )
        return list
    }

    /**
     * Rebuilds the whole list and replaces the adapter data. Only the item tagged
     * "/1688ai.aimain.homesearch.deepreport" gets a badge, through copy. For example,
     * rightTopLittleIconText "3" gives that item badgeCount "3". Null componentData, a missing
     * deepResearch or null text gives an empty badge.
     */
    private fun updateMenuBadges(componentData: HomeComponentDataResponse.ComponentData?) {
        val deepReportItem = componentData?.deepResearch
        val list = buildRecyclerData().map { bean ->
            if (bean.tag == "/1688ai.aimain.homesearch.deepreport") {
                bean.copy(
                    badgeCount = deepReportItem?.rightTopLittleIconText ?: ""
                )
            } else {
                bean
            }
        }.map {  NextRecyclerItem.HomeMenu(it) }
        adapter.setData(list)
    }


    private fun navToKeySearchResultPage() {
        // 获取搜索框中的内容，如果为空则使用hint文本
        val searchText = if (tvEditTextSearch?.text.toString().isNotEmpty()) {
            tvEditTextSearch?.text
        } else {
            tvEditTextSearch?.hint
        }.toString()

        // Records the keyword actually searched along with type "aisearch".
        DataTrackUtil.click(
            "/1688ai.aimain.homesearch.button", mutableMapOf(
                Pair("se_keyword", searchText),
                Pair("type", "aisearch")
            )
        )
        LoginChecker.gotoUrlWithLoginCheck(
            NavUrl.getKeywordsUrlFromMainSearch(searchText), context as FragmentActivity, false, true
        )

        // Called after every search-button navigation, including when the login check is
        // triggered.
        LoginChecker.increaseTryLimitTimes()
        // Marks that this view has navigated to the result page.
        isNavResultPage = true
    }

}
