/*
 * Forwards template params to the hosting activity's responderInput, together with the chat item's
 * data and the current scroll offset of a named scroller. It first walks the widget tree to find
 * the offset. Then it hands all three over, but only if the user context is a ChatItemContext, the
 * params object is non-null and the root view's context is an AIYuanBaoActivity. Every path
 * returns a finished result and the callback is not used.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.data.DXChatData;
import com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity;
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
import com.taobao.android.dinamicx.widget.DXScrollerLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.List;

public class AiResponderInputAbility extends AKBaseAbility {
    public static final long AIRESPONDERINPUT = -7766609079598237572l;
    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        DXRuntimeContext dxRootViewRuntimeContext = ((DXUIAbilityRuntimeContext) akAbilityRuntimeContext).getDXRootViewRuntimeContext();
        if (dxRootViewRuntimeContext != null) {
            // Stays 0 when no matching scroller is found, so the activity then receives an offset
            // of zero.
            int offsetY = 0;
            List<DXWidgetNode> children = dxRootViewRuntimeContext.getWidgetNode().getChildren();
            if (children != null && !children.isEmpty()) {
                // Only the first child of the root widget node is searched, and only its direct
                // children, so deeper scrollers are not found.
                DXWidgetNode root = children.get(0);
                List<DXWidgetNode> childrenList = root.getChildren();
                if (childrenList != null) {
                    for (DXWidgetNode child : childrenList) {
                        // Both the user id "depthtagScrollView" and the DXScrollerLayout type must
                        // match. If several children match, the last one's offset wins because the
                        // loop does not break.
                        if ("depthtagScrollView".equals(child.getUserId()) && child instanceof DXScrollerLayout) {
                            offsetY = ((DXScrollerLayout) child).getContentOffset();
                        }
                    }
                }
            }

            DXUserContext dxUserContext = dxRootViewRuntimeContext.getUserContext();
            if (dxUserContext instanceof ChatItemContext) {
                DXChatData data = ((ChatItemContext) dxUserContext).getChatData();
                JSONObject jsonObject = akBaseAbilityData.getParams();
                if (jsonObject != null) {
                    if (dxRootViewRuntimeContext.getRootView().getContext() instanceof AIYuanBaoActivity) {
                        ((AIYuanBaoActivity) dxRootViewRuntimeContext.getRootView().getContext()).responderInput(jsonObject, data, offsetY);
                    }
                }

            }

        }
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {
        public Builder() {
        }

        @Override
        public AiResponderInputAbility build(Object object) {
            return new AiResponderInputAbility();
        }
    }
}
