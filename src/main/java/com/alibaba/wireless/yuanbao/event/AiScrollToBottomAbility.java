/*
 * Scrolls the chat list to its bottom shortly after a template event. The ability resolves the
 * ChatItemContext from the UI runtime context at once. It schedules the scroll on Handler_ with
 * postDelayed and a delay of 100, and only inside that task reads the ChatListRender reference and
 * the withAnim flag. Missing contexts skip scheduling, and a render released before the task runs
 * makes it do nothing.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.core.ChatListRender;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXUserContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class AiScrollToBottomAbility extends AKBaseAbility {
    public static final long AISCROLLTOBOTTOM = 3305640405139281281l;
    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        // The cast assumes a UI ability runtime context.
        DXRuntimeContext dxRootViewRuntimeContext = ((DXUIAbilityRuntimeContext) akAbilityRuntimeContext).getDXRootViewRuntimeContext();
        if (dxRootViewRuntimeContext != null) {
            DXUserContext dXUserContext = dxRootViewRuntimeContext.getUserContext();
            if (dXUserContext instanceof ChatItemContext) {
                Handler_.getInstance().postDelayed(() -> {
                    ChatListRender chatListRender = ((ChatItemContext) dXUserContext).getChatListRenderRef().get();
                    if (chatListRender != null) {
                        // withAnim is read from the ability data when the delayed task runs, and
                        // the second argument is always true here.
                        chatListRender.scrollToBottom(akBaseAbilityData.getBoolean("withAnim"), true);
                    }
                }, 100);
            }
        }
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {
        public Builder() {
        }

        @Override
        public AiScrollToBottomAbility build(Object object) {
            return new AiScrollToBottomAbility();
        }
    }
}
