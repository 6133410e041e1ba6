/*
 * Builds a settings page registered under the name mySetting: a full-screen background image, a
 * title bar with a close icon, a scrolling list of tappable rows and a bottom logout button. Every
 * list row comes from SettingListItem, which lays out a title, optional right-hand text and an
 * arrow, adds a divider below, and runs the passed lambda on tap. Row actions go to bridge modules
 * reached from the base pager. The navigation module opens a URL page or closes this one, the
 * member module handles login and account pages, and the system module dials a number. The version
 * row takes its text from Platform.
 */
package com.next.next1688biz

import com.next.next1688biz.base.BasePager
import com.next.next1688biz.base.aliMemberBridgeModule
import com.next.next1688biz.base.navBridgeModule
import com.next.next1688biz.base.systemBridgeModule
import com.tencent.kuikly.core.annotations.Page
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Scroller
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

@Page("mySetting")
class MySettingPage : BasePager() {
    override fun body(): ViewBuilder {
        // Kept as ctx because inside the builder lambdas `this` is the view being configured, not
        // the page, so page members such as pagerData and the bridge modules are reached through
        // ctx.
        val ctx = this
        return {
            attr {
                backgroundColor(Color.WHITE)
            }

            // Declared first so every later sibling draws on top of it; absolutePositionAllZero
            // stretches it over the whole page and resizeCover fills that area.
            Image {
                attr {
                    absolutePositionAllZero()
                    src(
                        "https://gw.alicdn.com/imgextra/i2/O1CN01Kl7jY91J01KymOB2u_!!6000000000965-2-tps-750-1624.png"
                    )
                    resizeCover()
                }
            }
            // Also pinned to all four edges, so this column holds all visible content above the
            // background image.
            View {
                attr {
                    absolutePositionAllZero()
                    // Padding by the status bar height starts the 44-high title bar below the
                    // system status bar.
                    paddingTop(ctx.pagerData.statusBarHeight)
                }


                View {
                    attr {
                        flexDirectionRow()
                        height(44f)
                        paddingLeft(12f)
                        paddingRight(12f)
                        alignItemsCenter()
                    }

                    Text {
                        attr {
                            text("设置")
                            fontSize(24f)
                            color(Color.BLACK)
                        }
                    }

                    // A flex(1f) spacer takes up the row's leftover width, which pushes the close
                    // icon to the right edge.
                    View {
                        attr {
                            flex(1f)
                        }
                    }

                    Image {
                        attr {
                            size(24f, 24f)
                            src(
                                "https://gw.alicdn.com/imgextra/i4/O1CN01V45krF1hbcdCChKzX_!!6000000004296-2-tps-48-48.png"
                            )
                        }
                        event {
                            click {
                                // Dismisses this page through the navigation bridge.
                                ctx.navBridgeModule.closePage()
                            }
                        }
                    }
                }

                // With flex(1f), the scroller takes the height left between the title bar and the
                // bottom button area, so only the list scrolls and the logout button stays fixed.
                Scroller {
                    attr {
                        flex(1f)
                        paddingTop(12f)
                        paddingBottom(12f)
                    }

                    // Each trailing lambda runs only when its row is tapped, not while the page is
                    // built.
                    SettingListItem(ctx, "切换账号") {
                        ctx.aliMemberBridgeModule.openMultiLogin()
                    }

                    SettingListItem(ctx, "账号与安全") {
                        ctx.aliMemberBridgeModule.openAccountManagerPage()
                    }

                    SettingListItem(ctx, "分销管理") {
                        ctx.navBridgeModule.openPage(
                            "https://air.1688.com/app/channel-fe/distribute-manage/manager.html?__existtitle__=1&__removesafearea__=1"
                        )
                    }

                    SettingListItem(ctx, "铺货工具") {
                        ctx.navBridgeModule.openPage(
                            "https://air.1688.com/apps/alim/open/new-distribution-tools.html"
                        )
                    }

                    SettingListItem(ctx, "消息通知") {
                        ctx.navBridgeModule.openPage("https://ai.notification.settings.lite.1688.com")
                    }

                    SettingListItem(ctx, "意见反馈") {
                        ctx.navBridgeModule.openPage(
                            "https://air.1688.com/kapp/1688-ai-app/pages/feedback?spm=defwork.home.0.0.4d0c5c4bFQ0Q0M&__existtitle__=1&__removesafearea__=1"
                        )
                    }

                    SettingListItem(ctx, "隐私") {
                        ctx.navBridgeModule.openPage(
                            "https://market.m.taobao.com/app/msd/m-privacy-center/index.html"
                        )
                    }

                    // A new Platform is created each time the body is built. Its getAppVersion
                    // returns "Unknown" if the context holder was never initialised, because the
                    // resulting exception is caught. The empty lambda leaves the row tappable but
                    // without effect.
                    SettingListItem(ctx, "当前版本", Platform().getAppVersion()) {

                    }

                    // The number shown as right-hand text and the number dialled on tap are
                    // written separately, so a change must update both.
                    SettingListItem(ctx, "关于我们", "客服电话4008001688") {
                        ctx.systemBridgeModule.callPhone("4008001688")
                    }

                    SettingListItem(ctx, "证照信息") {
                        ctx.navBridgeModule.openPage(
                            "https://mind.1688.com/default/default/QrGHciBGG3/index.html?wh_pha=true&wh_pid=2455830"
                        )
                    }

                    SettingListItem(ctx, "1688AI版服务条款") {
                        ctx.navBridgeModule.openPage(
                            "https://terms.alicdn.com/legal-agreement/terms/b_platform_service_agreement/20250523134254659/20250523134254659.html"
                        )
                    }

                    SettingListItem(ctx, "隐私声明") {
                        ctx.navBridgeModule.openPage(
                            "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20250523131437770/20250523131437770.html"
                        )
                    }

                    SettingListItem(ctx, "个人信息收集清单") {
                        ctx.navBridgeModule.openPage(
                            "https://market.m.taobao.com/app/msd/m-privacy-center/index.html#/pinfolist/home"
                        )
                    }
                }

                View {
                    attr {
                        paddingTop(10f)
                        // Adds the bottom safe-area inset to the 10 of padding, e.g. an inset of
                        // 34 gives 44, so the button clears the home indicator.
                        paddingBottom(10f + ctx.pagerData.safeAreaInsets.bottom)
                        paddingLeft(18f)
                        paddingRight(18f)
                        allCenter()
                    }

                    View {
                        attr {
                            // The outer container pads 18 on each side, so subtracting 36 makes
                            // the button fill the space between those paddings, e.g. a page width
                            // of 375 gives 339.
                            width(pagerData.pageViewWidth - 36f)
                            height(42f)
                            allCenter()
                            borderRadius(4f)
                            // A 0.5-wide solid outline in a translucent black forms the button's
                            // border.
                            border(
                                Border(
                                    0.5f,
                                    BorderStyle.SOLID,
                                    Color(
                                        0x33000000
                                    )
                                )
                            )
                        }
                        event {
                            click {
                                // Only asks the member bridge to log out; the page does not close
                                // or change itself here.
                                ctx.aliMemberBridgeModule.logOut()
                            }
                        }
                        Text {
                            attr {
                                text("退出当前账号")
                                fontSize(16f)
                                color(Color(0xDE000000))
                            }
                        }
                    }
                }
            }

        }
    }

}

/**
 * Declared as an extension on ViewContainer so it can be called inside the Scroller's builder.
 * Each call adds two siblings to that container: the 56-high tappable row and a divider view. The
 * default empty rightText means no right-hand text is shown.
 */
private fun ViewContainer<*, *>.SettingListItem(
    ctx: MySettingPage,
    title: String,
    rightText: String = "",
    onClick: () -> Unit
) {

    View {

        attr {

            flexDirectionRow()
            alignItemsCenter()
            // The fixed height of 56 includes the 4 of top and bottom padding, leaving 48 for the
            // content.
            height(56f)
            paddingLeft(18f)
            paddingRight(18f)
            paddingTop(4f)
            paddingBottom(4f)
        }

        // The click is attached to the whole row, so a tap anywhere on it, including the spacer,
        // runs onClick.
        event {
            click {
                onClick()
            }
        }


        Text {
            attr {
                text(title)
                fontSize(14f)
                color(Color(0xDE000000))
            }
        }

        // This spacer pushes the optional right-hand text and the arrow to the row's right edge.
        View {
            attr {
                flex(1f)
            }
        }

        // Rows without right-hand text put the arrow straight after the spacer. When the text is
        // present, its marginRight of 4 keeps it off the arrow.
        if (rightText.isNotEmpty()) {
            Text {
                attr {
                    text(rightText)
                    fontSize(12f)
                    color(Color(0x4D000000))
                    marginRight(4f)
                }
            }
        }

        Image {
            attr {
                size(12f, 12f)
                src("https://gw.alicdn.com/imgextra/i3/O1CN01CsRvhx1Dt5GAWL4l1_!!6000000000273-2-tps-24-24.png")
            }
        }
    }

    // The divider is a separate sibling below the row, so it is not part of the tappable area. Its
    // 18 of horizontal padding indents the line to line up with the row's title.
    View {
        attr {
            paddingLeft(18f)
            paddingRight(18f)
        }

        // The 0.5-high inner view draws the line itself; its width comes from the padded outer
        // view.
        View {
            attr {
                height(0.5f)
                backgroundColor(Color(0xFFF5F5F5))
            }
        }
    }
}
