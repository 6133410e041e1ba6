/*
 * Reports the state of the chat conversation to the DinamicX event chain. onExecuteWithData finds
 * the ChatItemContext of the card's root view, reads its DXChatData and the live ChatListRender,
 * and builds a JSON object with the session id, offer id, request state, page type, and the
 * renderer's URL and last request parameters. That object is delivered through the callback under
 * "onComplete". The direct return value is always an empty finished result.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.core.ChatListRender;
import com.alibaba.wireless.yuanbao.data.DXChatData;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXUserContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class AiYuanBaoContextAbility extends AKBaseAbility<DXUIAbilityRuntimeContext> {
    public static final long AIYUANBAOCONTEXT = 6966935105059512686L;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData params, DXUIAbilityRuntimeContext context, AKIAbilityCallback callback) {
        DXRuntimeContext dxRuntimeContext = context.getDXRootViewRuntimeContext();
        if (dxRuntimeContext == null) {
            return new AKAbilityFinishedResult();
        }
        DXUserContext userContext = dxRuntimeContext.getUserContext();

        if (!(userContext instanceof ChatItemContext)) {
            return new AKAbilityFinishedResult();
        }

        ChatItemContext chatItemContext = (ChatItemContext) userContext;
        ChatListRender chatListRender = chatItemContext.getChatListRenderRef().get();
        DXChatData chatData = chatItemContext.getChatData();

        // Without a renderer nothing is sent to the callback. The same holds when the runtime
        // context is missing or the user context is not a ChatItemContext, so "onComplete" does
        // not fire in any of these cases.
        if (chatListRender == null) {
            return new AKAbilityFinishedResult();
        }

        JSONObject data = new JSONObject();
        AKAbilityFinishedResult finishedResult = new AKAbilityFinishedResult(data);
        // chatSessionId and offerId are absent from the map when the chat data has no param.
        if (chatData.param != null) {
            data.put("chatSessionId", chatData.param.chatSessionId);
            data.put("offerId", chatData.param.offerId);
        }
        // The flag is sent as the string "true" or "false", not as a JSON boolean.
        data.put("isRequesting", chatListRender.isOnStreamRequest() + "");
        data.put("currentPageType", chatListRender.getCurrentPageType());
        // JSON.toJSON turns the renderer's parameter objects into fastjson structures, so the map
        // holds JSON values rather than Java objects.
        data.put("urlParam", JSON.toJSON(chatListRender.getParam()));
        data.put("lastRequestParams", JSON.toJSON(chatListRender.getLastRequestParam()));

        callback.callback("onComplete", finishedResult);
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility<AiYuanBaoContextAbility> {
        @Override
        public AiYuanBaoContextAbility build(Object extra) {
            return new AiYuanBaoContextAbility();
        }
    }
}
