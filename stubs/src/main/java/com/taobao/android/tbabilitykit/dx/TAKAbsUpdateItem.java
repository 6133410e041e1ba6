// Stand-in for the Taobao AbilityKit DX update ability: applies update actions ({type, path, value}) to a data copy.
package com.taobao.android.tbabilitykit.dx;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKAbilityError;
import com.taobao.android.abilitykit.AKAbilityErrorResult;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;

/**
 * Each action's dot path is walked from data, creating missing intermediate objects, except for
 * remove/delete, where a missing branch skips that action. A non-object action, an empty path or
 * an unknown type stops with an interrupting error coded 10001, and actions applied before it stay
 * in data. Example: {type:"append", path:"a.b", value:1} on {} gives {a:{b:[1]}}.
 */
public abstract class TAKAbsUpdateItem<T extends AKAbilityRuntimeContext> extends AKBaseAbility<T> {

    protected AKAbilityExecuteResult createErrorResult(String msg, boolean interrupt) {
        return new AKAbilityErrorResult(new AKAbilityError(10001, msg), interrupt);
    }

    /**
     * Applies each action to data: "type" is set/update (default), remove/delete, or append;
     * "path" (or "key") is a dot-separated path from data; "value" is the new value.
     * Returns a finished result carrying data, or an error result for a malformed action.
     */
    protected AKAbilityExecuteResult executeUpdateActions(JSONObject data, JSONArray actions) {
        if (data == null) return createErrorResult("data is null", true);
        if (actions == null) return new AKAbilityFinishedResult(data);
        for (Object o : actions) {
            if (!(o instanceof JSONObject)) return createErrorResult("action is not JSONObject", true);
            JSONObject action = (JSONObject) o;
            String path = action.getString("path");
            if (path == null) path = action.getString("key");
            if (path == null || path.isEmpty()) return createErrorResult("action path is empty", true);
            String type = action.getString("type");
            if (type == null) type = "set";
            String[] parts = path.split("\\.");
            JSONObject parent = data;
            for (int i = 0; i < parts.length - 1; i++) {
                Object child = parent.get(parts[i]);
                if (!(child instanceof JSONObject)) {
                    if ("remove".equals(type) || "delete".equals(type)) { parent = null; break; }
                    JSONObject created = new JSONObject();
                    parent.put(parts[i], created);
                    child = created;
                }
                parent = (JSONObject) child;
            }
            if (parent == null) continue;
            String last = parts[parts.length - 1];
            Object value = action.get("value");
            switch (type) {
                case "remove":
                case "delete":
                    parent.remove(last);
                    break;
                case "append": {
                    Object existing = parent.get(last);
                    JSONArray arr = existing instanceof JSONArray ? (JSONArray) existing : new JSONArray();
                    if (value instanceof JSONArray) arr.addAll((JSONArray) value); else arr.add(value);
                    parent.put(last, arr);
                    break;
                }
                case "set":
                case "update":
                    parent.put(last, value);
                    break;
                default:
                    return createErrorResult("unknown action type " + type, true);
            }
        }
        return new AKAbilityFinishedResult(data);
    }
}
