/*
 * Clears the selection state of a named component in the chat list. onExecuteWithData reads
 * componentName from the parameters and finds the ChatItemContext of the card's root view. It then
 * posts a task through Handler_ that fetches the ChatListRender and calls resetSelectState with
 * that name.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.core.ChatListRender;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXUserContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class ResetSelectStateAbility  extends AKBaseAbility {

    public static final long RESETSELECTSTATE = -4609327132767212652L;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData params, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        String componentName = params.getString("componentName");
        // The context is cast to DXUIAbilityRuntimeContext, so a runtime context of any other type
        // throws ClassCastException here.
        DXRuntimeContext rootViewRuntimeContext = ((DXUIAbilityRuntimeContext) context).getDXRootViewRuntimeContext();
        if (rootViewRuntimeContext != null) {
            DXUserContext userContext = rootViewRuntimeContext.getUserContext();
            if (userContext instanceof ChatItemContext) {
                // The reset runs later rather than inline. The renderer reference is read inside
                // the task, so a renderer that is gone by then is skipped.
                Handler_.getInstance().post(()->{
                    ChatItemContext chatItemContext = (ChatItemContext) userContext;
                    ChatListRender chatListRender = chatItemContext.getChatListRenderRef().get();
                    if (chatListRender != null) {
                        chatListRender.resetSelectState(componentName);
                    }
                });

            }
        }
        // The method returns before the posted reset has run.
        return null;
    }

    /**
     * The registered builder creates a new ability on each call and ignores extra.
     */
    public static class Builder implements AKIBuilderAbility<ResetSelectStateAbility> {
        @Override
        public ResetSelectStateAbility build(Object extra) {
            return new ResetSelectStateAbility();
        }
    }
}
