/*
 * Asks the chat list to remove its last card, passing a set of component types taken from the
 * template data. The componentTypes array is copied into a set. The ability then follows the UI
 * runtime context to a ChatItemContext and posts the removal through Handler_, so
 * ChatListRender.removeLastCard is not run inline within this call. Without componentTypes, or
 * without the expected contexts, nothing is posted.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.util.Handler_;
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

import java.util.HashSet;
import java.util.Set;

public class AiRemoveLastCardAbility extends AKBaseAbility {

    public static final long AIREMOVELASTCARD = -7173815633081724330l;
    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        JSONArray componentTypes = akBaseAbilityData.getJSONArray("componentTypes");
        if (componentTypes != null) {
            // A set collapses duplicates, so ["a","a","b"] becomes {a, b}; an empty array still
            // posts the call with an empty set.
            Set<String> componentTypeSet = new HashSet<>();
            for (int i = 0; i < componentTypes.size(); i++) {
                componentTypeSet.add(componentTypes.getString(i));
            }
            DXRuntimeContext dxRootViewRuntimeContext = ((DXUIAbilityRuntimeContext) akAbilityRuntimeContext).getDXRootViewRuntimeContext();
            if (dxRootViewRuntimeContext != null) {
                DXUserContext dXUserContext = dxRootViewRuntimeContext.getUserContext();
                if (dXUserContext instanceof ChatItemContext) {
                    Handler_.getInstance().post(() -> {
                        // The render is read from its reference when the posted task runs, not at
                        // execution time, so a render released in between turns the task into a
                        // no-op.
                        ChatListRender chatListRender = ((ChatItemContext) dXUserContext).getChatListRenderRef().get();
                        if (chatListRender != null) {
                            chatListRender.removeLastCard(componentTypeSet);
                        }
                    });
                }

            }
        }
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {
        public Builder() {
        }

        @Override
        public AiRemoveLastCardAbility build(Object object) {
            return new AiRemoveLastCardAbility();
        }
    }
}
