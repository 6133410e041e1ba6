/*
 * An ability that, when it is run with a callback and params, asks the home screen's
 * NextHomeViewModel to fetch tab subscribe-word data again. It acts only when the runtime context
 * is an AINewMainActivity and returns null on every path, so the caller gets no result object
 * either way.
 */
package com.alibaba.lite.next.view.dx;

import android.content.Context;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.next.viewmodel.NextHomeViewModel;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

public class AiChangeTabNotifyAbility extends AKBaseAbility {
    public static final long AICHANGETABNOTIFY = -6608963257788427599L;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(
            AKBaseAbilityData akBaseAbilityData,
            AKAbilityRuntimeContext akAbilityRuntimeContext,
            AKIAbilityCallback akIAbilityCallback) {
        try {
            // Both a callback and params are required even though neither is read afterwards; a
            // null akBaseAbilityData throws here and is swallowed by the catch.
            if (akIAbilityCallback == null || akBaseAbilityData.getParams() == null) {
                return null;
            }
            Context context = akAbilityRuntimeContext.getContext();
            if (context instanceof AINewMainActivity) {
                // ViewModelProviders.of(activity) returns the activity-scoped instance, so this
                // triggers the fetch on the same view model the home screen observes.
                NextHomeViewModel viewModel = ViewModelProviders.of(((AINewMainActivity) context)).get(NextHomeViewModel.class);
                viewModel.fetchTabSubscribeWordData();
            }
        } catch (Exception e) {
        }
        // Failures inside the try are swallowed, so a failed fetch request gives no sign to the
        // caller.
        return null;
    }

    /**
     * Factory that gives each build call a new, stateless ability instance; the argument is
     * ignored.
     */
    public static class Builder implements AKIBuilderAbility {

        @Override
        public AiChangeTabNotifyAbility build(Object o) {
            return new AiChangeTabNotifyAbility();
        }
    }
}
