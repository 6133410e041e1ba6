/*
 * Starts a streaming request on the chat list, optionally inserting the user's query as an input
 * card first. Params come from the ability data and default to an empty object. The ChatListRender
 * is reached through the ChatItemContext, and if its reference yields null the ability returns at
 * once. A non-empty params object is copied field by field onto a new RequestParam, while an empty
 * one replays the render's last request param when there is one.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.AliReflect;
import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.core.ChatListRender;
import com.alibaba.wireless.yuanbao.data.DXChatData;
import com.alibaba.wireless.yuanbao.data.RequestParam;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXUserContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

import java.util.Map;

public class AiStreamRequestAbility extends AKBaseAbility<DXUIAbilityRuntimeContext> {

    public static final long AISTREAMREQUEST = -1421323065452088530l;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, DXUIAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        JSONObject params = akBaseAbilityData.getParams();
        if (params == null) {
            params = new JSONObject();
        }
        // A null root view runtime context gives a null user context, which fails the instanceof
        // check and skips everything.
        DXUserContext userContext = akAbilityRuntimeContext.getDXRootViewRuntimeContext() == null ? null : akAbilityRuntimeContext.getDXRootViewRuntimeContext().getUserContext();
        if (userContext instanceof ChatItemContext) {
            ChatListRender chatListRender = ((ChatItemContext) userContext).getChatListRenderRef().get();
            if (chatListRender == null) {
                return new AKAbilityFinishedResult();
            }
            boolean showInputCard = params.getBooleanValue("showInputCard");
            // The query text is used twice: wrapped as {"text": query} in a DXChatData for the
            // inputCard, and passed to prefetchQuestionGenRequest.
            if (showInputCard) {
                DXChatData dxChatData = new DXChatData();
                JSONObject query = new JSONObject();
                query.put("text", params.getString("query"));
                dxChatData.setData(query);
                chatListRender.insertInputCard("inputCard", dxChatData);
                chatListRender.prefetchQuestionGenRequest(params.getString("query"));
            }

            // Example: params {} with a previous request replays it; params {} with none builds an
            // empty RequestParam. Whenever showInputCard is true, params is non-empty, so a fresh
            // RequestParam is built.
            if (!(params.isEmpty()) || chatListRender.getLastRequestParam() == null) {
                RequestParam requestParam = new RequestParam();

                // copy each param onto the RequestParam field of the same name
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Every key is handed to AliReflect, including control keys such as
                    // showInputCard and query.
                    AliReflect.fieldSet(RequestParam.class, requestParam, entry.getKey(), entry.getValue());
                }

                chatListRender.requestStreamMtop(requestParam);
            } else {
                chatListRender.requestStreamMtop(chatListRender.getLastRequestParam());
            }

        }

        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {
        public Builder() {
        }

        @Override
        public AiStreamRequestAbility build(Object object) {
            return new AiStreamRequestAbility();
        }
    }
}
