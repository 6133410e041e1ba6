// Stand-in for the AbilityKit SDK: a failed ability result.
package com.taobao.android.abilitykit;

public class AKAbilityErrorResult extends AKAbilityExecuteResult {
    private final AKAbilityError error;
    private final boolean interrupt;

    public AKAbilityErrorResult(AKAbilityError error) {
        this(error, true);
    }

    public AKAbilityErrorResult(AKAbilityError error, boolean interrupt) {
        this.error = error;
        this.interrupt = interrupt;
    }

    public AKAbilityError getResult() { return error; }
    public boolean isInterrupt() { return interrupt; }

    @Override
    public boolean hasError() {
        return true;
    }
}
