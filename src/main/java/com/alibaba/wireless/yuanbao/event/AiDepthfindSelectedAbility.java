/*
 * Responds to a depth-find tag selection on a card. Given a root view context, it searches the
 * children of the root widget's first child for a scroller whose user id is depthtagScrollView,
 * and reads that scroller's content offset. When the user context is a ChatItemContext and
 * parameters are present, it reads isSingleTag. When that is false, it picks a content object,
 * preferring the inputViewInfo parameter over the card data's content. Every path ends by
 * reporting a finished result.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.data.DXChatData;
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

public class AiDepthfindSelectedAbility extends AKBaseAbility {

    public static final long AIDEPTHFINDSELECTED= -4418630933378413188L; //aiDepthfindSelected

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {

        // The cast assumes a UI ability context. Other context types throw here.
        DXUIAbilityRuntimeContext dxRuntimeContext = (DXUIAbilityRuntimeContext) akAbilityRuntimeContext;
        DXRuntimeContext dxRootViewRuntimeContext = dxRuntimeContext.getDXRootViewRuntimeContext();
        if(dxRootViewRuntimeContext!=null) {
            // Assumes the root context always has a widget node. Only the first child's own
            // children are searched, not the whole tree.
            DXWidgetNode widgetNode = dxRootViewRuntimeContext.getWidgetNode();
            List<DXWidgetNode> children = widgetNode.getChildren();
            if (children != null && !children.isEmpty()) {
                List<DXWidgetNode> itemList = children.get(0).getChildren();
                if (itemList != null) {
                    for (DXWidgetNode e : itemList) {
                        // Nodes are matched first by user id and then by type. A node with the
                        // right id but another widget type is passed over.
                        if ("depthtagScrollView".equals(e.getUserId())) {
                            if (e instanceof DXScrollerLayout) {
                                DXScrollerLayout sv = (DXScrollerLayout) e;
                                sv.getContentOffset();
                            }
                        }
                    }
                }
            }


            DXUserContext userContext = dxRootViewRuntimeContext.getUserContext();
            if(userContext instanceof ChatItemContext) {
                ChatItemContext chatUserContext = (ChatItemContext) userContext;
                DXChatData chatData = chatUserContext.getChatData();
                JSONObject params = akBaseAbilityData.getParams();
                // Without parameters, the tag handling is skipped entirely.
                if(params!=null) {
                    boolean isSingleTag = false;
                    // isSingleTag defaults to false when the key is absent.
                    if(params.containsKey("isSingleTag")) {
                        isSingleTag = params.getBoolean("isSingleTag");
                    }

                    // The card's data must be set for the lookup of its content below.
                    JSONObject data = chatData.getData();
                    if(!isSingleTag) {
                        JSONObject content = null;
                        // Content from inputViewInfo wins. The card data's own content is the
                        // fallback, and if neither exists content stays null.
                        JSONObject inputViewInfo = params.getJSONObject("inputViewInfo");
                        if(inputViewInfo!=null) {
                            content = params.getJSONObject("inputViewInfo");
                        }else if(data.containsKey("content")){
                            // The cast assumes the stored content is a JSON object.
                            content= (JSONObject) data.get("content");
                        }
                    }
                }
            }


        }

        // Reported as finished on every path, including when no scroller or context was found.
        AKAbilityExecuteResult akAbilityExecuteResult = new AKAbilityFinishedResult();
        return akAbilityExecuteResult;
    }

    public static class Builder implements AKIBuilderAbility {
        @Override
        public AiDepthfindSelectedAbility build(Object o) {
            return new AiDepthfindSelectedAbility();
        }
    }
}
