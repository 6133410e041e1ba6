/*
 * Lets a card close the current page. It walks from the ability's UI runtime context to the root
 * view's user context. If that is a ChatItemContext whose chat list render is still referenced, it
 * calls closeCurrentPage. It reads no parameters and always reports a finished result. The Builder
 * makes a new instance per build call.
 */
package com.alibaba.wireless.yuanbao.event;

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

public class AiCloseAbility extends AKBaseAbility {

    public static final long AICLOSE=4655371331192032071L; //aiClose
    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {

        // The cast assumes a UI ability context. Any other context type throws here.
        DXUIAbilityRuntimeContext dxRuntimeContext = (DXUIAbilityRuntimeContext) akAbilityRuntimeContext;
        DXRuntimeContext dxRootViewRuntimeContext = dxRuntimeContext.getDXRootViewRuntimeContext();
        // With no root view context, or a user context that is not a ChatItemContext, the call
        // does nothing.
        if(dxRootViewRuntimeContext!=null) {
            DXUserContext userContext = dxRootViewRuntimeContext.getUserContext();
            if (userContext instanceof ChatItemContext) {
                ChatItemContext chatUserContext = (ChatItemContext) userContext;
                ChatListRender eventSource = chatUserContext.getChatListRenderRef().get();
                // The referenced render may already be gone. A null get skips the close.
                if (eventSource != null) {
                    eventSource.closeCurrentPage();
                }
            }
        }

        // Finished is reported whether or not the page was closed.
        AKAbilityExecuteResult akAbilityExecuteResult = new AKAbilityFinishedResult();
        return akAbilityExecuteResult;
    }

    public static class Builder implements AKIBuilderAbility {
        @Override
        public AiCloseAbility build(Object o) {
            return new AiCloseAbility();
        }
    }
}
