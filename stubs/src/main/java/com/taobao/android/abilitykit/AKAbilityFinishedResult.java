// Stand-in for the AbilityKit SDK: a successful ability result, with optional result data.
package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

public class AKAbilityFinishedResult extends AKAbilityExecuteResult {
    private JSONObject result;

    public AKAbilityFinishedResult() {
    }

    public AKAbilityFinishedResult(JSONObject result) {
        this.result = result;
    }

    public JSONObject getResult() { return result; }
    public void setResult(JSONObject result) { this.result = result; }
}
