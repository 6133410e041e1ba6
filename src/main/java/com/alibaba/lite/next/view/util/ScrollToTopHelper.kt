/*
 * Keeps one process-wide record of the child CyberList most recently reported as visible, paired
 * with its fragment tag, so that a parent list can also reset that child when it jumps back to the
 * top. Fragments call registerVisibleChildCyberList when they are shown and
 * unregisterVisibleChildCyberList when they are hidden. scrollToTop and scrollChildToTop then read
 * the record through getCurrentVisibleChildCyberList. The list is held weakly, so once nothing
 * else references it, it reads back as null rather than being kept alive here.
 */
package com.alibaba.lite.next.view.util

import android.util.Log
import com.alibaba.wireless.cyber.v2.view.CyberList
import java.lang.ref.WeakReference

/**
 * 回到顶部功能助手类
 * 管理子列表的滚动状态和父列表的回到顶部操作
 */
object ScrollToTopHelper {
    private const val TAG = "ScrollToTopHelper"
    
    // 当前可见的子CyberList实例
    private var currentVisibleChildCyberList: WeakReference<CyberList>? = null
    
    // 当前显示的Fragment标签
    private var currentFragmentTag: String? = null
    
    /**
     * 注册可见的子CyberList
     * @param cyberList 子CyberList实例
     * @param fragmentTag Fragment标签
     */
    fun registerVisibleChildCyberList(cyberList: CyberList?, fragmentTag: String?) {
        Log.d(TAG, "注册可见子CyberList: ${cyberList != null}, fragmentTag: $fragmentTag")
        
        if (cyberList != null) {
            val previousTag = currentFragmentTag
            if (previousTag != null && previousTag != fragmentTag) {
                Log.d(TAG, "切换Fragment: $previousTag -> $fragmentTag")
            }
            
            // A new registration replaces the previous one whatever its tag, so only the latest
            // child is tracked. The weak reference keeps this singleton from holding a detached
            // list's views in memory.
            currentVisibleChildCyberList = WeakReference(cyberList)
            currentFragmentTag = fragmentTag
            Log.d(TAG, "成功注册子CyberList: ${cyberList::class.java.simpleName}, tag: $fragmentTag")
        } else {
            Log.w(TAG, "尝试注册null的CyberList, fragmentTag: $fragmentTag")
        }
    }
    
    /**
     * 取消注册子CyberList
     * @param cyberList 子CyberList实例
     * @param fragmentTag Fragment标签
     */
    fun unregisterVisibleChildCyberList(cyberList: CyberList?, fragmentTag: String?) {
        Log.d(TAG, "取消注册子CyberList: ${cyberList != null}, fragmentTag: $fragmentTag")
        
        // Both the list and the tag must match the current record. A late unregister from a
        // fragment that was already replaced therefore leaves the newer registration in place:
        // after registering tag A and then tag B, unregistering A is skipped.
        if (currentVisibleChildCyberList?.get() == cyberList && 
            currentFragmentTag == fragmentTag) {
            Log.d(TAG, "取消注册成功: $fragmentTag")
            currentVisibleChildCyberList = null
            currentFragmentTag = null
        } else {
            Log.d(TAG, "取消注册跳过: 当前tag=$currentFragmentTag, 请求tag=$fragmentTag")
        }
    }
    
    /**
     * 获取当前可见的子CyberList
     * @return 当前可见的子CyberList，如果没有则返回null
     */
    private fun getCurrentVisibleChildCyberList(): CyberList? {
        val childList = currentVisibleChildCyberList?.get()
        Log.d(TAG, "🔍 获取当前可见子CyberList: ${childList != null}, currentTag: $currentFragmentTag")
        
        if (childList == null) {
            Log.w(TAG, "当前没有注册的子CyberList或已被回收, currentTag: $currentFragmentTag")
        } else {
            Log.d(TAG, "找到有效的子CyberList: ${childList::class.java.simpleName}")
        }
        return childList
    }
    
    /**
     * 执行回到顶部操作
     * 优先滚动可见的子列表到顶部，然后滚动父列表到顶部
     * @param parentCyberList 父CyberList
     */
    fun scrollToTop(parentCyberList: CyberList) {
        Log.d(TAG, "开始执行回到顶部操作")
        
        // 先滚动子列表到顶部
        val childCyberList = getCurrentVisibleChildCyberList()
        if (childCyberList != null) {
            Log.d(TAG, "找到子列表，先滚动子列表")
            // The child jumps at once, with no animation. The parent's smooth scroll is posted on
            // the child's message queue 300 ms later, so the parent only starts moving after the
            // child's jump has been requested.
            childCyberList.scrollToPosition(0)
            
            // 延迟滚动父列表
            childCyberList.postDelayed({
                Log.d(TAG, "子列表滚动完成，开始滚动父列表")
                parentCyberList.smoothScrollToPosition(0)
            }, 300) // 延迟300ms
            
        } else {
            Log.d(TAG, "未找到子列表，直接滚动父列表")
            // 如果没有子列表，直接滚动父列表
            parentCyberList.smoothScrollToPosition(0)
        }
    }
    
    /**
     * 仅执行子列表滚动到顶部操作
     * @return 是否找到子列表并执行滚动
     */
    fun scrollChildToTop(): Boolean {
        Log.d(TAG, "开始执行子列表滚动到顶部操作")
        val childCyberList = getCurrentVisibleChildCyberList()
        if (childCyberList != null) {
            Log.d(TAG, "找到子列表，执行滚动")
            // 使用try-catch防止滚动操作崩溃
            try {
                childCyberList.scrollToPosition(0)
            } catch (e: Exception) {
                Log.e(TAG, "子列表滚动异常", e)
            }
            // Returns true once a child was found, even if the scroll threw an exception and was
            // only logged.
            return true
        }
        Log.d(TAG, "未找到子列表，无法执行滚动")
        return false
    }
    
    /**
     * 滚动指定的子列表到顶部
     * @param childCyberList 要滚动的子列表
     */
    fun scrollSpecificChildToTop(childCyberList: CyberList?) {
        if (childCyberList != null) {
            Log.d(TAG, "滚动指定子列表到顶部: ${childCyberList::class.java.simpleName}")
            // Unlike the registered path, this animates the given list and leaves the stored
            // registration untouched.
            childCyberList.smoothScrollToPosition(0)
        } else {
            Log.w(TAG, "指定的子列表为null，无法滚动")
        }
    }
}
