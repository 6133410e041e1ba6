/*
 * Turns a template event into a send-text request on the hosting chat screen. onExecuteWithData
 * reads cardType, content and inputType from the ability data. When both cardType and content are
 * non-empty, it walks from the UI runtime context to the root view's context. Only if that context
 * is an AIYuanBaoActivity does it fire Event.SEND_TEXT there. Every path returns a finished result
 * and the callback is never called, so a caller gets no signal about whether the text was sent.
 */
package com.alibaba.wireless.yuanbao.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.yuanbao.container.Event;
import com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class AiInputAbility extends AKBaseAbility {

    public static final long AIINPUT = 4655374712132156001l;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {

        String cardType = akBaseAbilityData.getString("cardType");
        String content = akBaseAbilityData.getString("content");
        String inputType = akBaseAbilityData.getString("inputType");

        // cardType only gates the call and is not forwarded; inputType is not checked, so it may
        // be null and is still sent.
        if (!TextUtils.isEmpty(cardType) && !TextUtils.isEmpty(content)) {
            if (akAbilityRuntimeContext instanceof DXUIAbilityRuntimeContext) {
                DXRuntimeContext dxRootViewRuntimeContext = ((DXUIAbilityRuntimeContext) akAbilityRuntimeContext).getDXRootViewRuntimeContext();
                if (dxRootViewRuntimeContext != null) {
                    // Payload shape: content "hi" with inputType "x" becomes
                    // {"text":"hi","params":{"inputType":"x"}}.
                    JSONObject params = new JSONObject();
                    params.put("text", content);
                    JSONObject inputTypeJson = new JSONObject();
                    inputTypeJson.put("inputType", inputType);
                    params.put("params", inputTypeJson);
                    if (dxRootViewRuntimeContext.getRootView().getContext() instanceof AIYuanBaoActivity) {
                        ((AIYuanBaoActivity) dxRootViewRuntimeContext.getRootView().getContext()).fireEvent(Event.SEND_TEXT, params);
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
        public AiInputAbility build(Object object) {
            return new AiInputAbility();
        }
    }
}
