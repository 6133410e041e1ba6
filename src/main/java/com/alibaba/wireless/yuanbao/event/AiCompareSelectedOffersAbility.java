/*
 * Turns a card's selected offers into a new comparison request. The ability's root view user
 * context must be a ChatItemContext. It supplies both the card's chat data and a referenced chat
 * list render. startCompare scans the card's content.offerList, gathers the offerId of each entry
 * marked selected into a comma-separated string, and asks the render to add an input card. That
 * input card carries a fixed comparison query and a request parameter holding those ids. The
 * ability always reports a finished result.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXUserContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

/**
 * The generic type lets the framework pass the UI runtime context directly, so no cast is needed.
 */
public class AiCompareSelectedOffersAbility extends AKBaseAbility<DXUIAbilityRuntimeContext> {


    public static final long AICOMPARESELECTEDOFFERS=-1427162859052649418L; //aiCompareSelectedOffers
    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, DXUIAbilityRuntimeContext dxUIAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        // Without the root view context the call does nothing but still reports finished.
        DXRuntimeContext dxRootViewRuntimeContext = dxUIAbilityRuntimeContext.getDXRootViewRuntimeContext();
        DXUserContext dxUserContext = dxRootViewRuntimeContext == null ? null : dxRootViewRuntimeContext.getUserContext();
        if(dxUserContext instanceof ChatItemContext) {
            ChatItemContext itemContext = (ChatItemContext) dxUserContext;
            ChatListRender eventSource = itemContext.getChatListRenderRef().get();
            // The render is passed on only while it is still held.
            if(eventSource!=null) {
                // The card data comes from the item context, not from the ability parameters, so
                // the selection reflects the card's current stored JSON.
                startCompare(itemContext.getChatData(),eventSource);
            }
        }

        AKAbilityExecuteResult akAbilityExecuteResult = new AKAbilityFinishedResult();
        return akAbilityExecuteResult;
    }

    private void startCompare(DXChatData dxChatData, ChatListRender eventSource) {
        // The card's data must be set. A missing content object or offerList returns quietly
        // without adding any card.
        JSONObject data = dxChatData.getData();
        JSONObject content = data.getJSONObject("content");
        if(content==null)return;
        JSONArray offerList = content.getJSONArray("offerList");
        if(offerList==null)return;


        // 拼接已选中商品的offerId，以逗号分隔
        StringBuilder sb = new StringBuilder();
        for(Object o:offerList) {
            // Entries that are not JSON objects are skipped.
            if(o instanceof JSONObject) {
                JSONObject obj = (JSONObject)o;
                // Only an isSelected value that reads as the exact string "true" counts as
                // selected.
                if("true".equals(obj.getString("isSelected"))) {
                    String offerId = obj.getString("offerId");
                    sb.append(offerId).append(",");
                }
            }
        }

        // Drops the trailing comma. For offers A (selected), B (not) and C (selected), the builder
        // holds "A,C," and becomes "A,C". With nothing selected it stays empty, and an empty id
        // string is still sent.
        if(sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }

        JSONObject inputData = new JSONObject();
        String query = "帮我对比多个商品好坏";
        inputData.put("text",query);
        DXChatData inputChatData = new DXChatData();
        inputChatData.setData(inputData);

        // The offer ids travel in the request parameter. The same fixed text is used both as the
        // card's text and as the query.
        RequestParam requestParam = new RequestParam();
        requestParam.setCtx_offerIds(sb.toString());
        requestParam.setQuery(inputData.getString("text"));


        // The card is added even when no offer was selected.
        eventSource.addCardByOrigin("inputCard",inputData,true,requestParam);

    }



    public static class Builder implements AKIBuilderAbility {
        @Override
        public AiCompareSelectedOffersAbility build(Object o) {
            return new AiCompareSelectedOffersAbility();
        }
    }
}
