// Stand-in for the common function gateway (mtop.mbox.fc.common.gateway): the offer detail service's sale-start reminders, kept per user in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves fcName "offerdetail-service": serviceName "subscribeService" keeps a reminder for the offer and
 * activity that params (JSON text: offerId, activityId) names, for the caller (the signed-in user id, or
 * the anonymous caller), answering {result: {success, backendRet: {success}}}; "querySubscribeService"
 * answers {result: {success, subscribe}}. The activity must be the one the offer data gives the offer
 * (its "activity.activityId"), else success is false. Other services are refused.
 */
public final class CommonGatewayHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.mbox.fc.common.gateway";
    static final String OFFER_DETAIL = "offerdetail-service";

    /** owner -> "offerId/activityId" reminded. */
    private static final Map<String, Set<String>> REMINDS = new ConcurrentHashMap<>();

    public static void clearReminds() {
        REMINDS.clear();
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String service = in.getString("serviceName");
        if (!OFFER_DETAIL.equals(in.getString("fcName"))
                || !("subscribeService".equals(service) || "querySubscribeService".equals(service))) {
            return LocalMtopServer.error(request, "FAIL_BIZ_SERVICE_NOT_FOUND", "no such service: " + service, 200);
        }
        JSONObject params = LocalMtopServer.jsonObject(in.get("params"), new JSONObject());
        String offerId = params.getString("offerId");
        String activityId = params.getString("activityId");
        JSONObject offer = offerId == null ? null : OfferData.byId(offerId);
        JSONObject activity = offer == null ? null : offer.getJSONObject("activity");
        boolean valid = activity != null && activityId != null && activityId.equals(activity.getString("activityId"));
        String owner = context.mtopInstance == null ? null : context.mtopInstance.getUserId();
        Set<String> reminds = REMINDS.computeIfAbsent(owner == null ? "" : owner, key -> ConcurrentHashMap.newKeySet());
        String key = offerId + "/" + activityId;

        JSONObject result = new JSONObject();
        result.put("success", valid);
        if ("subscribeService".equals(service)) {
            if (valid) {
                reminds.add(key);
            }
            JSONObject backendRet = new JSONObject();
            backendRet.put("success", valid);
            result.put("backendRet", backendRet);
        } else {
            result.put("subscribe", valid && reminds.contains(key));
        }
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        return LocalMtopServer.success(request, answer);
    }
}
