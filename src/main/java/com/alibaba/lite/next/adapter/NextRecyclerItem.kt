/*
 * Wraps each row kind as a subclass, so an exhaustive when covers all seven. Recommend, History
 * and AIFactoryHistory share one bean type, and HomeMenu and InputMenu share another.
 */
package com.alibaba.lite.next.adapter

sealed class NextRecyclerItem {
    data class AiCrateRec(val data: NextAiCreateRecWordItemBean) : NextRecyclerItem()
    data class HomeMenu(val data: NextHomeMenuItemBean): NextRecyclerItem()
    data class InputMenu(val data: NextHomeMenuItemBean): NextRecyclerItem()
    data class Recommend(val data: NextRecWordItemBean): NextRecyclerItem()
    data class History(val data: NextRecWordItemBean): NextRecyclerItem()
    data class AIFactoryHistory(val data: NextRecWordItemBean): NextRecyclerItem()
    data class ReportHistory(val data: AIResearchHistoryItemBean): NextRecyclerItem()
}
