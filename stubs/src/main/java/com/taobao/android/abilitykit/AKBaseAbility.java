// Stand-in for the AbilityKit SDK: base of an ability; execute() runs onExecuteWithData and turns exceptions into error results.
package com.taobao.android.abilitykit;

public abstract class AKBaseAbility<T extends AKAbilityRuntimeContext> {
    protected abstract AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, T context, AKIAbilityCallback callback);

    public AKAbilityExecuteResult execute(AKBaseAbilityData data, T context, AKIAbilityCallback callback) {
        try {
            AKAbilityExecuteResult r = onExecuteWithData(data != null ? data : new AKBaseAbilityData(), context, callback);
            return r != null ? r : new AKAbilityFinishedResult();
        } catch (RuntimeException e) {
            return new AKAbilityErrorResult(new AKAbilityError(10000, String.valueOf(e)), true);
        }
    }
}
