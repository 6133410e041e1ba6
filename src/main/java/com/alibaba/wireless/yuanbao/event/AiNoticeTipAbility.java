/*
 * Shows a timed tip on the chat's bottom view from template data. Execution stops early when
 * content is empty; otherwise it works out a lasting time. It then follows the root view runtime
 * context to its user context. Only when that is a ChatItemContext whose bottom view reference
 * still holds a view does it call showTipsRedPop. Missing contexts or views end silently with a
 * finished result.
 */
package com.alibaba.wireless.yuanbao.event;

import android.text.TextUtils;

import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.view.bottomview.BottomDxView;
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

public class AiNoticeTipAbility extends AKBaseAbility {


    public static final long AINOTICETIP = -3833899182310743452l;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        if (TextUtils.isEmpty(akBaseAbilityData.getString("content"))) {
           return new AKAbilityFinishedResult();
        }
        String content = akBaseAbilityData.getString("content");
        // Used when lastingTime is absent or empty.
        int lastingTime = 5;
        if (!TextUtils.isEmpty(akBaseAbilityData.getString("lastingTime"))) {
            Object lastingTimeValue = akBaseAbilityData.get("lastingTime");
            // A numeric value is truncated by intValue, so 7.9 gives 7; a string is trimmed before
            // parsing, so " 8 " gives 8.
            lastingTime = lastingTimeValue instanceof Number ? ((Number) lastingTimeValue).intValue() : Integer.parseInt(akBaseAbilityData.getString("lastingTime").trim());
        }

        // The runtime context must be a DXUIAbilityRuntimeContext, since it is cast without a type
        // check.
        DXRuntimeContext dxRootViewRuntimeContext = ((DXUIAbilityRuntimeContext) akAbilityRuntimeContext).getDXRootViewRuntimeContext();
        if (dxRootViewRuntimeContext != null) {
            DXUserContext dxUserContex = dxRootViewRuntimeContext.getUserContext();
            if (dxUserContex instanceof ChatItemContext) {
                // The bottom view is held by reference in ChatItemContext and can yield null when
                // no view is held, hence the null check that follows.
                BottomDxView bottomDxView = ((ChatItemContext) dxUserContex).getBottomViewRef().get();
                if (bottomDxView != null) {
                    bottomDxView.showTipsRedPop(content, lastingTime, false);
                }
            }
        }

        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {
        public Builder() {
        }

        @Override
        public AiNoticeTipAbility build(Object object) {
            return new AiNoticeTipAbility();
        }
    }
}
