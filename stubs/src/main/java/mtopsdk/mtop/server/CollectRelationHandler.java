// Stand-in for the gateway's collections of the AI app (mtop.1688.aiapp.collect.relation.add, .remove): what each user collected, kept in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * add keeps the object (targetObjectId) under its action (actionName) for the user; remove drops
 * it (removing what is not kept changes nothing). Both answer data true, or false when the request
 * names no action or object.
 */
public final class CollectRelationHandler implements LocalMtopServer.Handler {
    public static final String ADD = "mtop.1688.aiapp.collect.relation.add";
    public static final String REMOVE = "mtop.1688.aiapp.collect.relation.remove";

    /** User id ("" when signed out) -> "actionName/targetObjectId". */
    private static final Map<String, Set<String>> COLLECTED = new ConcurrentHashMap<>();

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String owner = context.mtopInstance == null ? null : context.mtopInstance.getUserId();
        Set<String> kept = COLLECTED.computeIfAbsent(owner == null ? "" : owner, key -> ConcurrentHashMap.newKeySet());
        String action = in.getString("actionName");
        String object = in.getString("targetObjectId");
        boolean named = action != null && !action.isEmpty() && object != null && !object.isEmpty();
        if (named && ADD.equalsIgnoreCase(request.getApiName())) {
            kept.add(action + "/" + object);
        } else if (named) {
            kept.remove(action + "/" + object);
        }
        JSONObject out = new JSONObject();
        out.put("data", named);
        return LocalMtopServer.success(request, out);
    }
}
