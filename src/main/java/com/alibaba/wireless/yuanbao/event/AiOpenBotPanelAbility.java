/*
 * Opens the bot panel on the chat title view when a template event fires. The runtime context is
 * cast to DXUIAbilityRuntimeContext, and its root view runtime context yields the user context.
 * Only a ChatItemContext exposes the title view reference used here. The ability data is not read,
 * so any params are ignored, and every path returns a finished result without invoking the
 * callback.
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

public class AiOpenBotPanelAbility extends AKBaseAbility {
    public static final long AIOPENBOTPANEL = 3055677229853209727l;
    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        // The cast assumes a UI ability runtime context; a null root view runtime context skips
        // everything.
        DXRuntimeContext dxRootViewRuntimeContext = ((DXUIAbilityRuntimeContext) akAbilityRuntimeContext).getDXRootViewRuntimeContext();
        if (dxRootViewRuntimeContext != null) {
            DXUserContext dxUserContex = dxRootViewRuntimeContext.getUserContext();
            if (dxUserContex instanceof ChatItemContext) {
                // The reference can yield null when no title view is held, in which case nothing
                // happens.
                YuanbaoChatTitleView yuanbaoChatTitleView = ((ChatItemContext) dxUserContex).getTitleViewRef().get();
                if (yuanbaoChatTitleView != null) {
                    yuanbaoChatTitleView.openBotPanel();
                }
            }
        }
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {
        public Builder() {
        }

        @Override
        public AiOpenBotPanelAbility build(Object object) {
            return new AiOpenBotPanelAbility();
        }
    }
}
