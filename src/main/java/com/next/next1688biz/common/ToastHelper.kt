/*
 * Shows a short text message centred over a Kuikly page and fades it out after a delay. show sets
 * the observable message and visible, which drive the view tree from toastView, and starts a
 * timer. When the timer fires, an easeOut opacity animation runs on the content view saved through
 * ref, and visible is cleared only once that animation finishes. dismiss hides the toast at once
 * and cancels any pending timer.
 */
package com.next.next1688biz.common

import com.tencent.kuikly.core.base.Animation
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.layout.FlexPositionType
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.timer.clearTimeout
import com.tencent.kuikly.core.timer.setTimeout
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * ToastHelper — 短暂提示组件
 *
 * 设计规范:
 *   背景: rgba(0,0,0,0.8)
 *   文字: 白色 14px
 *   圆角: 8px
 *   内边距: 12px 24px
 *   最大宽度: 80%
 *   动画: 出现时 visible=true，延时后 easeOut 淡出 opacity → 0
 *
 * 用法:
 *   在 Pager 中持有实例:
 *     val toast = ToastHelper()
 *
 *   触发:
 *     toast.show("保存成功")          // 默认 2000ms
 *     toast.show("网络错误", 3000)   // 自定义时长
 *     toast.dismiss()               // 外部取消
 *
 *   渲染（在 body() 根节点末尾）:
 *     toast.toastView(this)(this)
 */
class ToastHelper {

    // ===== Observable =====
    var visible: Boolean by observable(false)
        /**
         * The private setter leaves show and dismiss as the only code that changes visibility, so
         * it stays in step with timerId.
         */
        private set

    var message: String by observable("")
        private set

    // ===== ViewRef（用于 Animation）=====
    private var contentRef: ViewRef<DivView>? = null

    // ===== 定时器 ID =====
    private var timerId: String? = null

    // ===== 淡出动画时长（秒）=====
    var fadeOutDurationS: Float = 0.3f

    // =========================================================
    //  公开 API
    // =========================================================

    /**
     * 显示 Toast
     * @param text  显示内容
     * @param durationMs  显示时长（毫秒），默认 2000ms
     */
    fun show(text: String, durationMs: Int = 2000) {
        // 取消上一个定时器
        timerId?.let { clearTimeout(it) }

        // 重置 opacity（立即）
        contentRef?.view?.animateToAttr(
            Animation.linear(0f),
            null
        ) {
            // A zero-length linear animation brings opacity back to 1 at once, so calling show
            // again during a fade starts the new message fully opaque.
            opacity(1f)
        }

        // 设置内容并显示
        message = text
        visible = true

        // 延时后淡出
        timerId = setTimeout(BridgeManager.currentPageId, durationMs) {
            // visible and timerId are cleared only when finished is true, so a fade cut short by a
            // new show leaves the new message on screen.
            contentRef?.view?.animateToAttr(
                Animation.easeOut(fadeOutDurationS),
                { finished -> if (finished) { visible = false; timerId = null } }
            ) {
                opacity(0f)
            }
        }
    }

    /** 立即取消（清定时器，重置状态） */
    fun dismiss() {
        // Cancelling the timer first stops a pending fade from running after the toast is already
        // hidden.
        timerId?.let { clearTimeout(it) }
        timerId = null
        visible = false
    }

    // =========================================================
    //  View 渲染
    // =========================================================

    /**
     * 返回一个 ViewBuilder，在 Pager body() 根节点末尾挂载：
     *   `toastHelper.toastView(this)(this)`
     */
    fun toastView(pager: Pager): ViewContainer<*, *>.() -> Unit {
        return {
            // vif re-reads visible reactively, adding or removing the whole overlay subtree.
            vif({ visible }) {
                // 全屏居中容器
                View {
                    attr {
                        positionType(FlexPositionType.ABSOLUTE)
                        left(0f); top(0f); right(0f); bottom(0f)
                        allCenter()
                        // Absolute zero insets plus a high zIndex make a full-page layer above
                        // sibling views when it is mounted last in the body root.
                        zIndex(999)
                    }

                    View {
                        // This saves the content view so show can animate its opacity, and it is
                        // reassigned each time vif rebuilds the subtree.
                        ref { contentRef = it }
                        attr {
                            backgroundColor(Color(0xCC000000))   // rgba(0,0,0,0.8)
                            borderRadius(8f)
                            paddingLeft(24f); paddingRight(24f)
                            paddingTop(12f);  paddingBottom(12f)
                            // For example, a page width of 375 gives a maximum width of 300.
                            maxWidth(pager.pagerData.pageViewWidth * 0.8f)
                            opacity(1f)
                        }

                        Text {
                            attr {
                                // Reading the observable message here updates the text whenever
                                // show changes it.
                                text(message)
                                fontSize(14f)
                                color(Color.WHITE)
                            }
                        }
                    }
                }
            }
        }
    }
}
