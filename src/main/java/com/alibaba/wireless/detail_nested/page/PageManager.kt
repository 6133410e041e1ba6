/*
 * Holds pages in insertion order and finds them by key or by index. Key lookups scan the list and
 * return the first match, and destroy tears down every page.
 */
package com.alibaba.wireless.detail_nested.page

class PageManager {
    private var pageList: ArrayList<BasePage>

    constructor() {
        pageList = ArrayList<BasePage>()
    }

    /**
     * 返回页面列表
     *
     * @return 页面列表数据该对象！
     */
    fun getPageList(): List<BasePage> {
        // Returns the backing list itself, so later addPage calls are visible through it.
        return pageList
    }

    /**
     * 添加一个页面
     */
    fun addPage(page: BasePage) {
        // Duplicate keys are not rejected; getPage(key) then returns the earliest page.
        pageList.add(page)
    }

    fun getPage(key: String): BasePage? {
        for (page: BasePage in pageList) {
            if (key == page.getKey()) {
                return page
            }
        }
        return null
    }

    fun getPage(index: Int): BasePage? {
        if (index < pageList.size) {
            return pageList.get(index)
        }
        return null
    }

    /**
     * 检索是否有对应的页面
     *
     * @param key 页面的key，唯一性
     */
    fun hasPage(key: String): Boolean {
        for (page: BasePage in pageList) {
            if (key == page.getKey()) {
                return true
            }
        }
        return false
    }

    /**
     * 销毁页面管理模块，确保内部pager对象都被销毁
     */
    fun destroy() {
        for (page: BasePage in pageList) {
            // Pages stay in the list after they are destroyed.
            page.destroy()
        }
    }
}
