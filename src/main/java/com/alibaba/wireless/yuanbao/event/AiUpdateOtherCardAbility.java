/*
 * Applies update actions to other cards that the current chat item subscribes to, addressed by
 * component name, and redraws each of them. The components parameter is a JSON array of entries,
 * each holding a componentName and an actions array. For each entry, onExecuteWithData looks up
 * the subscribed DXChatData on the current item, runs the actions on a copy of its data through
 * the inherited executeUpdateActions, and passes the result to refresh. refresh stores the result
 * back on the subscription and asks the list renderer to update that card. getCurrentData and
 * refresh both read the chat data from the ChatItemContext user context.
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

public class AiUpdateOtherCardAbility extends TAKAbsUpdateItem<DXUIAbilityRuntimeContext> {
    public static final long AIUPDATEOTHERCARD = -3531729500535425350L;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData params, DXUIAbilityRuntimeContext context, AKIAbilityCallback callback) {
        DXRuntimeContext runtimeContext = context.getDXRootViewRuntimeContext();

        Object components = params.get("components");
        if (!(components instanceof JSONArray)) {
            return createErrorResult("params.actions is not JSONArray", true);
        } else if (runtimeContext == null) {
            return createErrorResult("runtimeContext is null", true);
        }

        // currentData is null whenever the user context is not a ChatItemContext, so the ability
        // reports an error for any card hosted outside a chat item.
        DXChatData currentData = getCurrentData(runtimeContext);

        if (currentData == null) {
            return createErrorResult("data is null", true);
        }

        // Each entry must be a JSONObject, or the cast fails during iteration. Every entry with a
        // subscription is applied in order.
        AKAbilityExecuteResult lastResult = new AKAbilityFinishedResult();
        for (JSONObject componentAction : (Iterable<JSONObject>) (Iterable<?>) components) {
            String componentName = componentAction.getString("componentName");

            JSONArray actions = componentAction.getJSONArray("actions");
            // A missing actions array aborts the whole loop with an error, even when earlier
            // entries were already applied and refreshed.
            if (actions == null) {
                return createErrorResult("params.actions is null", true);
            }
            JSONObject data = new JSONObject();
            DXChatData subscribeData = currentData.getSubscribeData(componentName);
            // Unknown component names are skipped rather than failing. For example, with entries
            // for "a" (subscribed) and "b" (not), only "a" is updated, and its result is the one
            // returned.
            if (subscribeData == null) {
                continue;
            }
            data.putAll(subscribeData.getData());
            AKAbilityExecuteResult finishedResult = executeUpdateActions(data, actions);

            // The first failing entry stops the loop, and entries handled before it keep their
            // applied updates.
            if (finishedResult.hasError()) {
                return finishedResult;
            }

            refresh(runtimeContext, ((AKAbilityFinishedResult) finishedResult).getResult(), componentName);

            lastResult = finishedResult;
        }

        // The last applied result, or an empty one when components is empty or no entry has a
        // subscription.
        return lastResult;
    }

    /**
     * Uses the same guards as the single-card refresh. It then looks the subscription up again by
     * componentName from the item's chat data, replaces its data with the result, and calls
     * updateCard with the subscription, not the hosting item, while the renderer is still
     * available.
     */
    private boolean refresh(DXRuntimeContext context, JSONObject data, String componentName) {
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

            DXChatData subscribeData = chatData.getSubscribeData(componentName);
            if (subscribeData != null) {
                subscribeData.setData(data);

                if (chatListRender != null) {
                    chatListRender.updateCard(subscribeData);
                }
            }
        }

        return false;
    }

    /**
     * Returns null for any user context that is not a ChatItemContext, including a null one.
     */
    private DXChatData getCurrentData(DXRuntimeContext runtimeContext) {
        DXUserContext userContext = runtimeContext.getUserContext();

        if (userContext instanceof ChatItemContext) {
            ChatItemContext chatItemContext = (ChatItemContext) userContext;
            return chatItemContext.getChatData();
        }

        return null;
    }

    public static class Builder implements AKIBuilderAbility<AiUpdateOtherCardAbility> {
        @Override
        public AiUpdateOtherCardAbility build(Object extra) {
            return new AiUpdateOtherCardAbility();
        }
    }
}
