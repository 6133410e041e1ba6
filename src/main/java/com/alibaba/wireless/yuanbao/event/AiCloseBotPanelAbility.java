/*
 * Lets a card close the bot panel in the chat title view. From the ability's UI runtime context it
 * reaches the root view's user context. If that is a ChatItemContext, it fetches the title view
 * through the context's reference and calls closeBotPanel when the view is still present. It reads
 * no parameters and always reports a finished result.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.view.YuanbaoChatTitleView;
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

public class AiCloseBotPanelAbility extends AKBaseAbility {

    public static final long AICLOSEBOTPANEL=2878872286982843108L; //aiCloseBotPanel
    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        // The cast assumes a UI ability context. Any other context type throws a
        // ClassCastException.
        DXUIAbilityRuntimeContext dxRuntimeContext = (DXUIAbilityRuntimeContext) akAbilityRuntimeContext;
        DXRuntimeContext dxRootViewRuntimeContext = dxRuntimeContext.getDXRootViewRuntimeContext();
        if(dxRootViewRuntimeContext!=null) {
            DXUserContext userContext = dxRootViewRuntimeContext.getUserContext();
            if (userContext instanceof ChatItemContext) {
                ChatItemContext chatUserContext = (ChatItemContext) userContext;
                // Unlike the chat list abilities, this uses the title view reference rather than
                // the chat list render.
                YuanbaoChatTitleView eventSource = chatUserContext.getTitleViewRef().get();
                // A null reference result means the title view is gone, so nothing is closed.
                if (eventSource != null) {
                    eventSource.closeBotPanel();
                }
            }
        }

        // Finished is returned even when no panel was found to close.
        AKAbilityExecuteResult akAbilityExecuteResult = new AKAbilityFinishedResult();
        return akAbilityExecuteResult;
    }

    public static class Builder implements AKIBuilderAbility {
        @Override
        public AiCloseBotPanelAbility build(Object o) {
            return new AiCloseBotPanelAbility();
        }
    }
}
