/*
 * Shows a toast with the content string from the template data via ToastUtil, does nothing when
 * content is null or empty, and always returns a finished result without using the callback.
 */
package com.alibaba.wireless.yuanbao.event;

import android.text.TextUtils;

import com.alibaba.wireless.util.ToastUtil;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

public class AiToastAbility extends AKBaseAbility {

    public static final long AITOAST = 4655380904539506396l;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        // The content is read twice from the ability data, once for the empty check and once for
        // display.
        if (!TextUtils.isEmpty(akBaseAbilityData.getString("content"))) {
            ToastUtil.showToast(akBaseAbilityData.getString("content"));
        }
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {
        public Builder() {
        }

        @Override
        public AiToastAbility build(Object object) {
            return new AiToastAbility();
        }
    }
}
