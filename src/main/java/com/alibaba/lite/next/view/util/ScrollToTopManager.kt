/*
 * Adds a floating up-arrow button over a parent CyberList and fades it in or out as the list
 * scrolls. On tap, it hands the parent list to ScrollToTopHelper, which also resets any registered
 * child list. Construction does all the setup: the button is built and attached to the container,
 * then a scroll listener is added to the parent list. Each scroll event recomputes whether the
 * button should show, and the button only animates when that answer changes. destroy cancels the
 * running fade, detaches the listener and removes the views this class added.
 */
package com.alibaba.lite.next.view.util

import android.animation.ValueAnimator
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.wireless.cyber.v2.multitab.NestedStaggeredGridLayoutManager
import com.alibaba.wireless.cyber.v2.view.CyberList

/**
 * 回到顶部按钮管理类
 * 处理按钮的动画和显示逻辑
 */
class ScrollToTopManager(
    private val parentContainer: ViewGroup,
    private val parentCyberList: CyberList
) {
    private val TAG = "ScrollToTopManager"
    
    // 回到顶部按钮
    private var scrollToTopButton: ImageView? = null
    
    // 按钮显示状态
    private var isButtonVisible = false
    
    // 渐变动画
    private var buttonAnimator: ValueAnimator? = null
    
    // 滚动监听器
    private var scrollListener: RecyclerView.OnScrollListener? = null
    
    init {
        Log.d(TAG, "ScrollToTopManager 初始化")
        setupScrollToTopButton()
        setupScrollListener()
    }
    
    /**
     * 设置回到顶部按钮
     */
    private fun setupScrollToTopButton() {
        Log.d(TAG, "开始设置回到顶部按钮")
        
        // 创建按钮
        scrollToTopButton = ImageView(parentContainer.context).apply {
            setImageResource(R.drawable.ic_arrow_up)
            setBackgroundResource(R.drawable.bg_scroll_to_top_button)
            scaleType = ImageView.ScaleType.CENTER
            visibility = View.GONE
            alpha = 0f
            
            // 设置按钮大小
            val buttonSize = ViewUtil.dpToPx(36)
            val margin = ViewUtil.dpToPx(12)
            
            // 设置布局参数
            val params = FrameLayout.LayoutParams(buttonSize, buttonSize)
            // Margins are in pixels after rounding. At a density of 3.0, the 36 dp button is 108
            // px, sits 36 px from the end edge, and sits 180 px (five times that margin) from the
            // bottom.
            params.setMargins(0, 0, margin, margin * 5)
            params.gravity = Gravity.BOTTOM or Gravity.END
            layoutParams = params
            
            // 设置点击事件
            setOnClickListener {
                Log.d(TAG, "点击回到顶部按钮")
                scrollToTop()
            }
        }
        
        // 确保parentContainer是FrameLayout以便添加悬浮按钮
        if (parentContainer is FrameLayout) {
            // A FrameLayout container applies the bottom-end gravity directly. Any other container
            // gets a full-size FrameLayout wrapper holding the button, and destroy later removes
            // that wrapper.
            parentContainer.addView(scrollToTopButton)
        } else {
            // 如果不是FrameLayout，创建一个FrameLayout包装
            val frameLayout = FrameLayout(parentContainer.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                addView(scrollToTopButton)
            }
            parentContainer.addView(frameLayout)
        }
        
        Log.d(TAG, "按钮添加完成，当前可见性: ${scrollToTopButton?.visibility}")
    }
    
    /**
     * 设置滚动监听器
     */
    private fun setupScrollListener() {
        Log.d(TAG, "设置滚动监听器")
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                checkScrollPosition()
            }
        }
        scrollListener = listener
        // Only onScrolled is overridden, so the button state is re-evaluated on every scroll step.
        parentCyberList.addOnScrollListener(listener)
    }
    
    /**
     * 检查滚动位置，决定是否显示回到顶部按钮
     */
    private fun checkScrollPosition() {
        val canScrollDown = parentCyberList.canScrollVertically(1)
        val canScrollUp = parentCyberList.canScrollVertically(-1)
        
        // 检查是否为瀑布流布局
        val layoutManager = parentCyberList.layoutManager
        // Layout managers other than NestedStaggeredGridLayoutManager, and any list without an
        // adapter, fall through to the canScrollVertically test below.
        val nestedStaggeredGridLayoutManager = layoutManager as? NestedStaggeredGridLayoutManager
        
        val adapter = parentCyberList.adapter
        
        // 对于瀑布流布局，获取第一个可见项的位置
        val firstItemVisible = if (nestedStaggeredGridLayoutManager != null && adapter != null) {
            // 使用 NestedStaggeredGridLayoutManager 的 findFirstCompletelyVisibleItemPositions 方法
            val spanCount = nestedStaggeredGridLayoutManager.spanCount
            val firstVisiblePositions = IntArray(spanCount)
            val lastVisiblePositions = IntArray(spanCount)
            
            // 获取第一个和最后一个可见项的位置
            nestedStaggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions)
            nestedStaggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions)
            
            // 对于瀑布流布局，检查是否有任何一列的第一个元素可见
            val firstPositions = IntArray(spanCount)
            // Spans with no matching item report -1 and are dropped. The smallest completely
            // visible position is used first, then the smallest partially visible one, then 0.
            // With two spans reporting [-1, 3], the minimum is 3 and the button shows; with [0,
            // 2], it is 0 and the button hides.
            nestedStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(firstPositions)
            
            // 取所有列中最小的第一个位置，如果是0说明有列的第一个元素可见
            val minFirstPosition = firstPositions.filter { it >= 0 }.minOrNull()
                ?: firstVisiblePositions.filter { it >= 0 }.minOrNull() ?: 0
            Log.d(TAG, "第一个元素是否可见: ${minFirstPosition == 0}, canScrollUp: $canScrollUp")
            
            // 最小的完全可见位置大于0时显示按钮
            minFirstPosition > 0
        } else {
            // 对于其他布局管理器，使用标准逻辑
            Log.d(TAG, "滚动检查 - canScrollDown: $canScrollDown, canScrollUp: $canScrollUp")
            // For other layouts, the button shows only when the list can scroll up but not down,
            // that is, once it has reached its bottom end. In the middle of a long list it stays
            // hidden.
            canScrollUp && !canScrollDown
        }
        
        Log.d(TAG, "是否应该显示按钮: $firstItemVisible, 当前按钮状态: $isButtonVisible")
        
        // firstItemVisible is true when the button should show. Comparing it with isButtonVisible
        // keeps repeated scroll events from restarting the fade.
        if (firstItemVisible != isButtonVisible) {
            isButtonVisible = firstItemVisible
            animateButton(firstItemVisible)
        }
    }
    
    /**
     * 动画显示/隐藏按钮
     */
    private fun animateButton(show: Boolean) {
        Log.d(TAG, "动画按钮显示/隐藏: $show")
        // Cancelling an animator also fires its end callback, so a pending hide can set GONE here.
        // Making the button VISIBLE only after this cancel keeps a reversed fade from leaving it
        // invisible.
        buttonAnimator?.cancel()
        
        val endAlpha = if (show) 1f else 0f
        // Starting from the current alpha lets a fade that is reversed halfway continue from where
        // it stopped, instead of jumping to 0 or 1.
        val startAlpha = scrollToTopButton?.alpha ?: 0f
        
        if (show) {
            // 显示按钮
            scrollToTopButton?.visibility = View.VISIBLE
        }
        
        buttonAnimator = ValueAnimator.ofFloat(startAlpha, endAlpha).apply {
            duration = 200
            addUpdateListener { animation ->
                val alpha = animation.animatedValue as Float
                scrollToTopButton?.alpha = alpha
                Log.d(TAG, "按钮透明度更新: $alpha")
            }
            addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {}
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    if (!show) {
                        // GONE is set only after the fade reaches 0, so the button stays tappable
                        // while it fades out.
                        scrollToTopButton?.visibility = View.GONE
                    }
                    Log.d(TAG, "按钮动画完成，最终状态: ${scrollToTopButton?.visibility}")
                }
                override fun onAnimationCancel(animation: android.animation.Animator) {}
                override fun onAnimationRepeat(animation: android.animation.Animator) {}
            })
            start()
        }
    }
    
    /**
     * 滚动到顶部
     */
    private fun scrollToTop() {
        Log.d(TAG, "开始滚动到顶部")
        // Only the parent list is passed on; the helper decides whether a registered child is
        // reset first.
        ScrollToTopHelper.scrollToTop(parentCyberList)
    }
    
    /**
     * 销毁资源
     */
    fun destroy() {
        Log.d(TAG, "销毁ScrollToTopManager")
        buttonAnimator?.cancel()
        buttonAnimator = null
        // Removing the listener stops later scrolls from animating a button that is about to be
        // detached.
        scrollListener?.let { parentCyberList.removeOnScrollListener(it) }
        scrollListener = null
        
        // Removes the button from its actual parent, which is the wrapper FrameLayout when one was
        // created; that wrapper is then removed from the container as well.
        scrollToTopButton?.parent?.let {
            if (it is ViewGroup) {
                it.removeView(scrollToTopButton)
                if (it !== parentContainer) {
                    parentContainer.removeView(it)
                }
            }
        }
        scrollToTopButton = null
    }
}
