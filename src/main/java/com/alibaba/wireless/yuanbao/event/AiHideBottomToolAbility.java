/*
 * Lets a card hide the bottom tool of the hosting page. It goes from the ability's UI runtime
 * context to the root view. When that view's context is an AIYuanBaoActivity, it calls
 * hideBottomTool on it. In every case it reports a finished result, and the Builder makes a new
 * instance per build call.
 */
package com.alibaba.wireless.yuanbao.event;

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

public class AiHideBottomToolAbility extends AKBaseAbility {

    public static final long AIHIDEBOTTOMTOOL=3513925871259622247L; //aiHideBottomTool
    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        // Assumes a UI ability context; without a root view context the call does nothing.
        DXUIAbilityRuntimeContext dxRuntimeContext = (DXUIAbilityRuntimeContext) akAbilityRuntimeContext;
        DXRuntimeContext dxRootViewRuntimeContext = dxRuntimeContext.getDXRootViewRuntimeContext();
        // The instanceof check guards the cast below. In any other host context the call does
        // nothing. The root view is assumed non-null whenever the root context exists.
        if(dxRootViewRuntimeContext != null && dxRootViewRuntimeContext.getRootView().getContext() instanceof AIYuanBaoActivity) {
            AIYuanBaoActivity activity = (AIYuanBaoActivity) dxRootViewRuntimeContext.getRootView().getContext();
            activity.hideBottomTool();
        }


        // Finished is returned even when the host was not an AIYuanBaoActivity and nothing was
        // hidden.
        AKAbilityExecuteResult akAbilityExecuteResult = new AKAbilityFinishedResult();
        return akAbilityExecuteResult;
    }

    public static class Builder implements AKIBuilderAbility {
        @Override
        public AiHideBottomToolAbility build(Object o) {
            return new AiHideBottomToolAbility();
        }
    }
}
