package com.alibaba.wireless.yuanbao.core

import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.view.YuanbaoChatTitleView
import com.alibaba.wireless.yuanbao.view.bottomview.BottomDxView
import com.taobao.android.dinamicx.DXUserContext

import java.lang.ref.WeakReference

/**
 * item 的UserContext
 *
 */
 class ChatItemContext(
    var chatListRenderRef: WeakReference<ChatListRender>,
    var chatData: DXChatData,
    var titleViewRef: WeakReference<YuanbaoChatTitleView> = WeakReference(null),
    var bottomViewRef: WeakReference<BottomDxView> = WeakReference(null),
) : DXUserContext()
