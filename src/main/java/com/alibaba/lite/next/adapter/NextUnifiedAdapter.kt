/*
 * Shows a mixed list of NextRecyclerItem subtypes in one RecyclerView, each subtype with its own
 * layout and view holder. getItemViewType turns the item at a position into a private int
 * constant. onCreateViewHolder turns that constant into an inflated layout and holder, and
 * onBindViewHolder hands the item's data to that holder. The three methods must map subtypes the
 * same way, or the holder casts fail. setData is the only way to fill the list, and every call
 * replaces its contents.
 */
package com.alibaba.lite.next.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R

class NextUnifiedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataList: MutableList<NextRecyclerItem> = mutableListOf()

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so a new NextRecyclerItem subtype needs a constant here and
        // matching branches in onCreateViewHolder and onBindViewHolder.
        return when (dataList[position]) {
            is NextRecyclerItem.History -> TYPE_HISTORY
            is NextRecyclerItem.InputMenu -> TYPE_INPUT_MENU
            is NextRecyclerItem.Recommend -> TYPE_RECOMMEND
            is NextRecyclerItem.HomeMenu -> TYPE_HOME_MENU
            is NextRecyclerItem.AiCrateRec -> TYPE_AI_CREATE_REC
            is NextRecyclerItem.ReportHistory -> TYPE_AI_RESEARCH_HISTORY
            is NextRecyclerItem.AIFactoryHistory -> TYPE_AI_FACTORY_HISTORY
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // History, AiCrateRec and AIFactoryHistory inflate the same text layout but get different
        // holder classes, so the view type, not the layout, decides the binding.
        return when (viewType) {
            TYPE_HISTORY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_next_input_rec_text_viewholder, parent, false)
                NextHisVH(view)
            }
            TYPE_INPUT_MENU -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_next_input_viewholder, parent, false)
                NextInputMenuVH(view)
            }
            TYPE_RECOMMEND -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_next_input_rec_mix_viewholder, parent, false)
                NextRecVH(view)
            }
            TYPE_HOME_MENU -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_next_home_menu_viewholder, parent, false)
                NextHomeMenuVH(view)
            }
            TYPE_AI_CREATE_REC -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_next_input_rec_text_viewholder, parent, false)
                NextAiRecVH(view)
            }
            TYPE_AI_RESEARCH_HISTORY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.layout_next_ai_research_report_history_viewholder,
                        parent,
                        false
                    )
                AIResearchHistoryVH(view)
            }
            TYPE_AI_FACTORY_HISTORY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_next_input_rec_text_viewholder, parent, false)
                AIFactoryHisVH(view)
            }
            else -> throw IllegalArgumentException("Unknown viewType $viewType")
        }
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Each cast assumes RecyclerView passes a holder made for getItemViewType(position); a
     * mismatched mapping would throw ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = dataList[position]) {
            is NextRecyclerItem.History -> (holder as NextHisVH).bindData(item.data)
            is NextRecyclerItem.InputMenu -> (holder as NextInputMenuVH).bindData(item.data)
            is NextRecyclerItem.Recommend -> (holder as NextRecVH).bindData(item.data)
            is NextRecyclerItem.HomeMenu -> (holder as NextHomeMenuVH).bindData(item.data)
            is NextRecyclerItem.AiCrateRec -> (holder as NextAiRecVH).bindData(item.data)
            is NextRecyclerItem.ReportHistory -> (holder as AIResearchHistoryVH).bindData(item.data)
            is NextRecyclerItem.AIFactoryHistory -> (holder as AIFactoryHisVH).bindData(item.data)
        }
    }

    /**
     * Copies items into the adapter's own list, so later changes to the caller's list don't change
     * what is shown; an empty list clears every row.
     */
    fun setData(items: List<NextRecyclerItem>) {
        dataList.clear()
        dataList.addAll(items)
        // Rebinds every row with no per-item animations, since no finer change is tracked.
        notifyDataSetChanged()
    }

    /**
     * The values only need to be distinct from each other, because they are only compared inside
     * this adapter.
     */
    companion object {
        private const val TYPE_HISTORY = 1
        private const val TYPE_INPUT_MENU = 2
        private const val TYPE_RECOMMEND = 3
        private const val TYPE_HOME_MENU = 4
        private const val TYPE_AI_CREATE_REC = 5
        private const val TYPE_AI_RESEARCH_HISTORY = 6
        private const val TYPE_AI_FACTORY_HISTORY = 7
    }
}
