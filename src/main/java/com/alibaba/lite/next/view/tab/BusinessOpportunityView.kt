/*
 * Shows a horizontal, selectable strip of channels built from a JSON array and keeps its selection
 * in step with the shared NextHomeViewModel. updateData parses the array into ChannelItem objects,
 * hands them to TabChannelAdapter and selects the first one. A click, or that default pick, pushes
 * either a new TabWordDefinition or the catch-all flag into the ViewModel. In the other direction,
 * observers on the ViewModel's current tab and catch-all flag move the adapter's selection to the
 * matching entry in channelData.
 */
package com.alibaba.lite.next.view.tab

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.lite.next.view.util.ViewUtil
import com.alibaba.lite.next.viewmodel.NextHomeViewModel

class BusinessOpportunityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var channelRecyclerView: RecyclerView
    private lateinit var channelAdapter: TabChannelAdapter
    private var nextHomeViewModel: NextHomeViewModel? = null
    /**
     * The last list handed to the adapter. The observers search it to map ViewModel state back to
     * a position, so nothing can be matched until updateData has run.
     */
    private var channelData: List<ChannelItem> = emptyList()

    init {
        // initView must run first: the observers registered in initViewModel call into the
        // lateinit channelAdapter, which throws if it is read before assignment.
        initView()
        initViewModel()
    }

    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        // Only an Activity host gets a ViewModel and observers. Otherwise nextHomeViewModel stays
        // null, and every ViewModel call in this view is skipped by its safe call.
        if (context is Activity) {
            nextHomeViewModel = ViewModelProviders.of(context as FragmentActivity).get(
                NextHomeViewModel::class.java
            )
            // 观察当前选中的TabWordDefinition
            nextHomeViewModel?.currentTabWordDefinition?.observe(context as LifecycleOwner) { tabInfo: TabWordDefinition? ->
                updateViewStateFromTab(tabInfo)
            }

            // 观察"全"分类是否选中
            nextHomeViewModel?.isAllChannelSelected()?.observe(context as LifecycleOwner) { selected ->
                if (selected) {
                    // 找到"全"分类的位置并选中
                    for (i in channelData.indices) {
                        // A channel counts as catch-all if either its channelSource or its type
                        // equals CHANNEL_TYPE_ALL. A false flag leaves the selection alone, and
                        // when several entries match, the last one ends up selected.
                        if (ChannelItem.CHANNEL_TYPE_ALL == channelData[i].channelSource
                            || ChannelItem.CHANNEL_TYPE_ALL == channelData[i].type
                        ) {
                            channelAdapter.setSelectedIndex(i)
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据当前tab状态更新view状态
     */
    private fun updateViewStateFromTab(tabInfo: TabWordDefinition?) {
        if (tabInfo == null) return

        // 解析home_channel_source参数
        val channelSource = tabInfo.home_channel_source ?: ""

        // 找到对应的channel并选中
        for (i in channelData.indices) {
            // Each match is selected in turn, so with duplicate sources the last matching position
            // wins. No match leaves the selection unchanged.
            if (channelData[i].channelSource == channelSource) {
                channelAdapter.setSelectedIndex(i)
            }
        }
    }

    private fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Bottom padding is in raw pixels, unlike the dp margins set below.
        setPadding(0, 0, 0, 10)
        // 创建RecyclerView
        channelRecyclerView = RecyclerView(context)
        // Zero width with weight 1 lets the list take all the horizontal space left in this row.
        val layoutParams = LayoutParams(
            0, LayoutParams.WRAP_CONTENT, 1f
        )
        layoutParams.setMargins(
            ViewUtil.dpToPx(10),
            0, ViewUtil.dpToPx(10), 0
        )
        channelRecyclerView.setLayoutParams(layoutParams)
        channelRecyclerView.layoutManager = LinearLayoutManager(
            channelRecyclerView.getContext(),
            RecyclerView.HORIZONTAL,
            false
        )

        // 添加分隔线
        channelRecyclerView.addItemDecoration(ChannelItemDecoration())

        // 创建适配器
        channelAdapter = TabChannelAdapter()
        // A click on the already selected position is ignored. Otherwise the tapped item is
        // selected at once. A normal channel then clears the catch-all flag and publishes a
        // TabWordDefinition with the fixed "hot" value as its second argument, while a catch-all
        // channel only sets the flag.
        channelAdapter.setOnChannelClickListener { position: Int, channel: ChannelItem ->
            if (position == channelAdapter.getSelectedIndex()) return@setOnChannelClickListener  // 如果点击的是已选中的，直接返回

            channelAdapter.setSelectedIndex(position)

            // 更新ViewModel状态
            if (!(ChannelItem.CHANNEL_TYPE_ALL == channel.channelSource || ChannelItem.CHANNEL_TYPE_ALL == channel.type)) {
                nextHomeViewModel?.setAllChannelSelected(false)
                // 构建TabWordDefinition
                val tabWordDefinition: TabWordDefinition = TabWordDefinition(
                    channel.channelSource,
                    "hot",
                    channel.type
                )
                nextHomeViewModel?.updateCurrentTab(tabWordDefinition)
            } else {
                nextHomeViewModel?.setAllChannelSelected(true)
            }
        }

        channelRecyclerView.setAdapter(channelAdapter)
        addView(channelRecyclerView)
    }

    /**
     * 更新数据
     * @param children JSONArray格式的子组件列表
     */
    fun updateData(children: JSONArray?) {
        // A null array returns early and keeps the previous channels and selection.
        if (children == null) return

        val channels = ArrayList<ChannelItem>()
        val size = children.size

        for (i in 0..<size) {
            // Entries that lack wordDefinition or its keys get empty strings for channelSource and
            // type. A missing showWord or icon URL also becomes an empty string.
            val child = children.getJSONObject(i)
            // 获取home_channel_source和type
            val channelSource =
                child.getJSONObject("wordDefinition")?.getString("home_channel_source") ?: ""
            val type =
                child.getJSONObject("wordDefinition")?.getString("type") ?: ""

            val channelItem = ChannelItem(
                child.getString("showWord") ?: "",
                child.getString("showWordLeftIconUrl") ?: "",
                channelSource,
                type,
                parseChildren(child.getJSONArray("children"))
            )

            channels.add(channelItem)
        }

        // channelData is replaced before any selection happens, so the ViewModel observers search
        // the new list.
        channelData = channels
        channelAdapter.updateChannels(channels)

        // 设置默认选中第一项
        if (!channels.isEmpty()) {
            // The first entry is always selected after a non-empty update, even if another was
            // selected before. For example, if channels[0] has type "all", only
            // setAllChannelSelected(true) is sent and no TabWordDefinition is published.
            channelAdapter.setSelectedIndex(0)
            val firstChannel = channels[0]
            if (!(ChannelItem.CHANNEL_TYPE_ALL == firstChannel.channelSource || ChannelItem.CHANNEL_TYPE_ALL == firstChannel.type)) {
                // 构建TabWordDefinition
                val tabWordDefinition: TabWordDefinition = TabWordDefinition(
                    firstChannel.channelSource,
                    "hot",
                    firstChannel.type
                )
                nextHomeViewModel?.updateCurrentTab(tabWordDefinition)
            } else {
                nextHomeViewModel?.setAllChannelSelected(true)
            }
        }
    }

    /**
     * Turns a child array into SelectionItems made of showWord and
     * wordDefinition.home_select_type, both defaulting to empty strings. A null array gives an
     * empty list.
     */
    private fun parseChildren(children: JSONArray?): List<SelectionItem> {
        if (children == null) return emptyList()

        val selectionItems: MutableList<SelectionItem> = ArrayList()
        val size = children.size

        for (i in 0..<size) {
            val child = children.getJSONObject(i)
            val selectionItem = SelectionItem(
                child.getString("showWord") ?: "",
                child.getJSONObject("wordDefinition")?.getString("home_select_type") ?: ""
            )
            selectionItems.add(selectionItem)
        }

        return selectionItems
    }
}
