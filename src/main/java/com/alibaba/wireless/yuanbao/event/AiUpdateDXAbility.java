/*
 * Applies a list of update actions to the data of the DinamicX card that fired the ability, then
 * redraws that card. onExecuteWithData checks the actions parameter and the root-view runtime
 * context, copies the card's current data, and runs the actions through the inherited
 * executeUpdateActions. Only when that succeeds does it pass the resulting object to refresh,
 * which writes it into the chat item's DXChatData and asks the list renderer to re-render the
 * card. The nested Builder creates a new instance on each build call.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.core.ChatListRender;
import com.alibaba.wireless.yuanbao.data.DXChatData;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXEngineContext;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXUserContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;
import com.taobao.android.tbabilitykit.dx.TAKAbsUpdateItem;

public class AiUpdateDXAbility extends TAKAbsUpdateItem<DXUIAbilityRuntimeContext> {
    public static final long AIUPDATEDX = -3455230079550670381L;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData params, DXUIAbilityRuntimeContext context, AKIAbilityCallback callback) {
        DXRuntimeContext runtimeContext = context.getDXRootViewRuntimeContext();

        Object actions = params.get("actions");
        if (!(actions instanceof JSONArray)) {
            return createErrorResult("params.actions is not JSONArray", true);
        } else if (runtimeContext == null) {
            return createErrorResult("runtimeContext is null", true);
        }


        JSONObject data = new JSONObject();
        // The actions run on a shallow copy made by putAll. Top-level keys of the runtime
        // context's data are left as they were, though nested objects are shared, and the updated
        // data reaches the card only through refresh.
        if (runtimeContext.getData() != null) {
            data.putAll(runtimeContext.getData());
        } else {
            return createErrorResult("data is null", true);
        }
        AKAbilityExecuteResult finishedResult = executeUpdateActions(data, (JSONArray) actions);

        // An error result is returned unchanged and the card is not touched. Otherwise the result
        // is taken to be an AKAbilityFinishedResult whose payload is the updated data.
        if (finishedResult.hasError()) {
            return finishedResult;
        }

        refresh(runtimeContext, ((AKAbilityFinishedResult) finishedResult).getResult());

        return finishedResult;
    }

    /**
     * Returns early unless the context, its engine context, the engine and the root view all
     * exist. Only a ChatItemContext user context is updated: the new JSON replaces the chat data's
     * content, and updateCard runs only if the renderer reference still yields an object.
     */
    private boolean refresh(DXRuntimeContext context, JSONObject data) {
        if (context == null) {
            return false;
        }
        DXEngineContext engineContext = context.getEngineContext();
        if (engineContext == null) {
            return false;
        }

        if (engineContext.getEngine() == null) {
            return false;
        }

        if (context.getRootView() == null) {
            return false;
        }

        DXUserContext userContext = context.getUserContext();

        if (userContext instanceof ChatItemContext) {
            DXChatData chatData = null;
            ChatItemContext itemContext = (ChatItemContext) userContext;
            ChatListRender chatListRender = itemContext.getChatListRenderRef().get();
            chatData = itemContext.getChatData();
            chatData.setData(data);

            if (chatListRender != null) {
                chatListRender.updateCard(chatData);
            }
        }

        return false;
    }

    /**
     * The registered builder returns a fresh ability on each build call and ignores extra.
     */
    public static class Builder implements AKIBuilderAbility<AiUpdateDXAbility> {
        @Override
        public AiUpdateDXAbility build(Object extra) {
            return new AiUpdateDXAbility();
        }
    }
}
