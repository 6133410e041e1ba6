/*
 * Sends user feedback on an answer. It reads feedback and queryId from the ability's data
 * parameter. If there is no queryId, the request goes out at once. Otherwise it asks the
 * referenced chat list render for the card tied to that query, takes its sessionId if present, and
 * only then sends the request. The three values are instance state passed to
 * AIBussiness.feedbackRequest, and the response callbacks ignore what comes back. The ability
 * always reports a finished result.
 */
package com.alibaba.wireless.yuanbao.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.core.ChatListRender;
import com.alibaba.wireless.yuanbao.util.AIBussiness;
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

public class AiFeedBackAbility extends AKBaseAbility {


    public static final long AIFEEDBACK=-2674849161326643015L; //aiFeedBack
    /**
     * These start empty and keep their last values on this instance. A call whose parameters lack
     * a key leaves the earlier value in place.
     */
    private String sessionId = "";
    private String queryId = "";
    private String feedbackType = "";

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        DXUIAbilityRuntimeContext dxRuntimeContext = (DXUIAbilityRuntimeContext) akAbilityRuntimeContext;
        DXRuntimeContext dxRootViewRuntimeContext = dxRuntimeContext.getDXRootViewRuntimeContext();

        JSONObject params = akBaseAbilityData.getParams();
        // params must be non-null, because it is dereferenced without a check.
        if(params.containsKey("data")) {
            JSONObject data = params.getJSONObject("data");
            if(data.containsKey("feedback")) {
                this.feedbackType = data.getString("feedback");
            }
            if(data.containsKey("queryId")) {
                this.queryId = data.getString("queryId");
            }
        }

        // With an empty queryId, the request uses whatever sessionId this instance already holds,
        // which is empty on a fresh instance.
        if(TextUtils.isEmpty(queryId)) {
            feedBackRequest();
        }else {

            // When a queryId exists but the root context, a ChatItemContext or the render is
            // missing, no request is sent at all.
            if(dxRootViewRuntimeContext!=null) {
                DXUserContext userContext = dxRootViewRuntimeContext.getUserContext();
                if (userContext instanceof ChatItemContext) {
                    ChatItemContext chatUserContext = (ChatItemContext) userContext;
                    ChatListRender eventSource = chatUserContext.getChatListRenderRef().get();
                    if (eventSource != null) {
                        // The lookup result is used without a null check, so the render must
                        // return an object for this queryId.
                        JSONObject cardById = eventSource.getFeedBackUpLevelCard(this.queryId);
                        if(cardById.containsKey("sessionId")) {
                            this.sessionId = cardById.getString("sessionId");
                        }
                        feedBackRequest();
                    }
                }
            }
        }

        AKAbilityExecuteResult akAbilityExecuteResult = new AKAbilityFinishedResult();
        return akAbilityExecuteResult;
    }

    private void feedBackRequest() {
        // Both listener callbacks are empty, so progress and the result, including failures, have
        // no effect here.
        AIBussiness.INSTANCE.feedbackRequest(queryId, sessionId, feedbackType, new NetDataListener() {
            @Override
            public void onProgress(String requestId, int stage, int progress) {

            }

            @Override
            public void onDataArrive(NetResult netResult) {

            }
        });
    }

    /**
     * A new ability is built per call. State is shared only if the same instance is reused.
     */
    public static class Builder implements AKIBuilderAbility {
        @Override
        public AiFeedBackAbility build(Object o) {
            return new AiFeedBackAbility();
        }
    }
}
