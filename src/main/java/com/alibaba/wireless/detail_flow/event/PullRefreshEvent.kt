/*
 * Event that carries an Int context key and an action code, either HEADER_SCROLLING (0) or
 * HEADER_SCROLL_RELEASE (1).
 */
package com.alibaba.wireless.detail_flow.event

/**
 * @Description 下拉刷新事件
 */
data class PullRefreshEvent(val contextKey: Int, @Action val action:Int) {
    companion object{
        const val HEADER_SCROLLING = 0
        const val HEADER_SCROLL_RELEASE = 1
    }
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Action{
    }
}
