package com.alibaba.wireless.cyber.v2.multitab

/**
 * 子页面容器
 */
interface ICyberTabSubPageFragment {

    /**
     * 获取对外滚动的接口
     */
    fun getRecyclerView(): NestedRecyclerView?
}
