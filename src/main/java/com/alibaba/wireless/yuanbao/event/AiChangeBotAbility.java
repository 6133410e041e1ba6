/*
 * Handles a card-triggered bot switch. When both the botCode and url parameters are non-empty, it
 * walks from the ability's UI runtime context to the root view's user context. If that context is
 * a ChatItemContext whose chat list render is still referenced, it asks the render to changeBot
 * with those two values. In every case it reports a finished result. The Builder returns a fresh
 * ability on each build call.
 */
package com.alibaba.wireless.yuanbao.event;

import android.text.TextUtils;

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

public class AiChangeBotAbility extends AKBaseAbility {

    /**
     * Numeric key for this ability, paired with the name in the trailing comment.
     */
    public static final long AICHANGEBOT=8955346607097188928L; //aiChangeBot
    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        String botCode = akBaseAbilityData.getString("botCode");
        String url = akBaseAbilityData.getString("url");


        // Both values are required. If either is null or empty, no switch happens, but the call
        // still reports finished.
        if (!TextUtils.isEmpty(botCode) && !TextUtils.isEmpty(url)) {
            // The cast assumes the ability always runs with a UI ability context. Any other
            // context type throws a ClassCastException here.
            DXUIAbilityRuntimeContext dxRuntimeContext = (DXUIAbilityRuntimeContext) akAbilityRuntimeContext;
            DXRuntimeContext dxRootViewRuntimeContext = dxRuntimeContext.getDXRootViewRuntimeContext();
            if(dxRootViewRuntimeContext!=null) {
                DXUserContext userContext = dxRootViewRuntimeContext.getUserContext();
                if (userContext instanceof ChatItemContext) {
                    ChatItemContext chatUserContext = (ChatItemContext) userContext;
                    // The render is held through a reference whose get can return null once the
                    // render is gone. In that case the switch is skipped.
                    ChatListRender eventSource = chatUserContext.getChatListRenderRef().get();
                    if (eventSource != null) {
                        eventSource.changeBot(botCode,url);
                    }
                }
            }

        }

        // Returned unconditionally, so the caller cannot tell whether the bot was actually
        // changed.
        AKAbilityExecuteResult akAbilityExecuteResult = new AKAbilityFinishedResult();
        return akAbilityExecuteResult;
    }

    public static class Builder implements AKIBuilderAbility {
        @Override
        public AiChangeBotAbility build(Object o) {
            return new AiChangeBotAbility();
        }
    }
}
