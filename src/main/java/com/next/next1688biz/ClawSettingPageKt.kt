package com.next.next1688biz

import com.next.next1688biz.base.navBridgeModule
import com.next.next1688biz.base.utBridgeModule
import com.next.next1688biz.common.CommonConstants
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.event.didAppear
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.layout.FlexJustifyContent
import com.tencent.kuikly.core.module.CodecModule
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * Page name passed with every tracking event on this page.
 */
const val Page_ClawSetting = "Page_ClawSetting"

private const val SHOP_BIND = "店铺绑定"

// I 任务列表
internal fun ViewContainer<*, *>.ClawSessionListView(ctx: ClawSettingPage) {
    View {
        attr {
            padding(0f, 16f, 0f, 16f)
        }
        // I 历史记录加载中、加载失败、暂无任务
        vif({ ctx.clawSessionLoadState == null }) {
            Text {
                attr {
                    marginTop(22f)
                    // Black at 0.87 alpha.
                    color(Color(0L, 0.87f))
                    fontSize(16f)
                    text("历史记录加载中...")
                }
            }
        }
        // Failure text shows only when no rows exist; rows kept from an earlier load stay in the
        // list even after a failed reload.
        velseif({ ctx.clawSessionLoadState == false && ctx.clawSessionList.isEmpty() }) {
            Text {
                attr {
                    marginTop(22f)
                    color(Color(0L, 0.87f))
                    fontSize(16f)
                    text("加载失败，请稍后重试")
                }
                event {
                    didAppear {
                        // Logged under the same key as the list exposure, with success set to
                        // "false" so the failed load can be counted apart.
                        ctx.utBridgeModule.expo("taskarea.his_task", Page_ClawSetting, mapOf("success" to "false"))
                    }
                }
            }
        }
        velseif({ ctx.clawSessionLoadState == true && ctx.clawSessionList.isEmpty() }) {
            Text {
                attr {
                    marginTop(22f)
                    color(Color(0L, 0.87f))
                    fontSize(16f)
                    text("暂无任务，快去创建新任务吧")
                }
            }
        }
        // I 正常历史任务列表
        List {
            attr {
                flex(1f)
                bouncesEnable(false)
            }
            event {
                // T 曝光
                didAppear {
                    ctx.utBridgeModule.expo("taskarea.his_task", Page_ClawSetting, mapOf("success" to "true"))
                }
            }
            vforIndex({ ctx.clawSessionList }) { cardData, _, _ ->
                View {
                    attr {
                        padding(4f, 0f, 4f, 0f)
                        marginTop(18f)
                        alignItems(FlexAlign.CENTER)
                        flexDirection(FlexDirection.ROW)
                        justifyContent(FlexJustifyContent.SPACE_BETWEEN)
                    }
                    event {
                        // T 历史任务点击
                        click {
                            ctx.utBridgeModule.click("taskarea.his_task", Page_ClawSetting)
                            // The base path already has a query string, so the session id, source
                            // and title are appended with "&". The title is reused as the header
                            // of the chat page.
                            val url = CommonConstants.buildUrl(
                                ctx.pagerData.isDebug,
                                "/kapp/1688-ai-app/next-chat/chat?__existtitle__=1&__removesafearea__=1"
                            ) + "&sessionKey=${cardData.optString("chat_session_id")}&source=history_claw_setting&header_title=${ctx.acquireModule<CodecModule>(CodecModule.MODULE_NAME).urlEncode(cardData.optString("title"))}"
                            ctx.navBridgeModule.openPage(url)
                        }
                    }
                    Text {
                        attr {
                            // The title takes all free width and is cut to one line with a tail
                            // ellipsis, so the badge keeps its place at the right edge.
                            flex(1f)
                            fontSize(16f)
                            color(Color(0L, 0.87f))
                            text(cardData.optString("title"))
                            lines(1)
                            textOverFlowTail()
                        }
                    }
                    View {
                        attr {
                            // The badge is hidden whenever the count is 0 or less. Rows without
                            // unread messages show only the title.
                            visibility(cardData.optInt("message_count") > 0)
                            padding(0f, 4f, 0f, 4f)
                            marginLeft(4f)
                            borderRadius(8f)
                            // ARGB value with full opacity.
                            backgroundColor(0xFF6E50FF)
                            allCenter()
                        }
                        Text {
                            attr {
                                fontSize(11f)
                                color(Color(0xFFFFFFFF))
                                text(cardData.optInt("message_count").toString())
                            }
                        }
                    }
                }
            }
        }
        // I 查看全部历史任务按钮
        View {
            attr {
                padding(20f, 0f, 20f, 0f)
                flexDirection(FlexDirection.ROW)
                alignItems(FlexAlign.CENTER)
            }
            event {
                // T 历史任务点击
                click {
                    ctx.utBridgeModule.click("taskarea.more_histask", Page_ClawSetting)
                    ctx.navBridgeModule.openPage(
                        CommonConstants.buildUrl(
                            ctx.pagerData.isDebug,
                            "/kapp/cbu-fe/ai-app/x-claw-history?needLogin=true&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0"
                        )
                    )
                }
                // T 曝光
                didAppear {
                    ctx.utBridgeModule.expo("taskarea.more_histask", Page_ClawSetting)
                }
            }
            Image {
                attr {
                    size(16f, 16f)
                    src("https://gw.alicdn.com/imgextra/i2/O1CN01P9SfxB1oOWciPWaAd_!!6000000005215-2-tps-48-48.png")
                }
            }
            Text {
                attr {
                    marginLeft(10f)
                    fontSize(16f)
                    fontWeight500()
                    color(Color(0xFF222222))
                    text("查看历史任务")
                }
            }
        }
    }
}
