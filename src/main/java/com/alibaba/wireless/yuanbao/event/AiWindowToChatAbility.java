/*
 * Switches the hosting page from its window form to the chat form. It finds the DinamicX root
 * view, and when that view's Context is an AIYuanBaoActivity it calls convertWindowToChat on it.
 */
package com.alibaba.wireless.yuanbao.event;

import android.content.Context;

import com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class AiWindowToChatAbility extends AKBaseAbility<DXUIAbilityRuntimeContext> {
    public static final long AIWINDOWTOCHAT = -6996354459301813101L;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData params, DXUIAbilityRuntimeContext context, AKIAbilityCallback callback) {
        DXRootView dxRootView = context.getDXRootView();
        // A missing root view and a host Context of another type are not errors. Both paths return
        // the same empty finished result as a successful switch, so the caller cannot tell whether
        // the switch happened.
        if (dxRootView == null) {
            return new AKAbilityFinishedResult();
        }

        Context viewContext = dxRootView.getContext();
        if (viewContext instanceof AIYuanBaoActivity) {
            ((AIYuanBaoActivity) viewContext).convertWindowToChat();
        }

        return new AKAbilityFinishedResult();
    }

    /**
     * Builds a new instance on each call and ignores extra.
     */
    public static class Builder implements AKIBuilderAbility<AiWindowToChatAbility> {
        @Override
        public AiWindowToChatAbility build(Object extra) {
            return new AiWindowToChatAbility();
        }
    }
}
