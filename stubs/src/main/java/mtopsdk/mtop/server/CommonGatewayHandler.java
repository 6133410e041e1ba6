// Stand-in for the common function gateway (mtop.mbox.fc.common.gateway): the offer detail services (sale-start reminders kept per user in memory, the detail page's barrage), the custom-design order link and the offer cache reads, computed from the gateway's offer data.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Picks the service by fcName and serviceName; params (JSON text or object) carries its arguments.
 * fcName "offerdetail-service": serviceName "subscribeService" keeps a reminder for the offer and
 * activity that params (offerId, activityId) names, for the caller (the signed-in user id, or
 * the anonymous caller), answering {result: {success, backendRet: {success}}}; "querySubscribeService"
 * answers {result: {success, subscribe}}. The activity must be the one the offer data gives the offer
 * (its "activity.activityId"), else success is false. "queryOfferBubbleDatas" answers {data: [...]}:
 * the barrage items (text parts with their colours) telling the offer's sales, coupon and reviews.
 * fcName "zgc-out-scene", "getOfferCustomDesignFlowUrl": {result: the design page of an offer whose
 * services hold "customOrder", else ""}. fcName "wireless-offer-cache": "cacheReadService" answers
 * {model: the offer's legacy detail data}, "batchCacheReadService" {offerId: {model}} for each of
 * params.offerIds the data set holds. fcName "offerdetail-wireless-service", "newProductsService":
 * {result: {result, content, jumpUrl}}, the newest (highest id) of the offers of params.sellerUserId
 * whose business type (see businessType) is params.businessType, and the seller's shop page.
 * An unknown service, or a missing or unknown offer id where one is needed, gets the gateway's error.
 */
public final class CommonGatewayHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.mbox.fc.common.gateway";
    static final String OFFER_DETAIL = "offerdetail-service";
    static final String CACHE = "wireless-offer-cache";

    /** owner -> "offerId/activityId" reminded. */
    private static final Map<String, Set<String>> REMINDS = new ConcurrentHashMap<>();

    public static void clearReminds() {
        REMINDS.clear();
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String service = in.getString("fcName") + "/" + in.getString("serviceName");
        JSONObject params = LocalMtopServer.jsonObject(in.get("params"), new JSONObject());
        if ((CACHE + "/batchCacheReadService").equals(service) && params.getJSONArray("offerIds") != null) {
            JSONObject answer = new JSONObject();
            for (Object id : params.getJSONArray("offerIds")) {
                JSONObject offer = OfferData.byId(String.valueOf(id));
                if (offer != null) {
                    JSONObject entry = new JSONObject();
                    entry.put("model", OfferDetailHandler.legacy(offer));
                    answer.put(String.valueOf(id), entry);
                }
            }
            return LocalMtopServer.success(request, answer);
        }
        if ("offerdetail-wireless-service/newProductsService".equals(service)) {
            return LocalMtopServer.success(request, newProducts(params));
        }
        String offerId = params.getString("offerId");
        JSONObject offer = offerId == null ? null : OfferData.byId(offerId);
        if (offer == null && !service.startsWith(OFFER_DETAIL + "/")) {
            return LocalMtopServer.error(request, "FAIL_BIZ_SERVICE_NOT_FOUND", "no such service or offer: " + service, 200);
        }
        JSONObject answer = new JSONObject();
        switch (service) {
            case OFFER_DETAIL + "/subscribeService":
            case OFFER_DETAIL + "/querySubscribeService":
                answer.put("result", subscribe(context, offer, params, service.endsWith("/subscribeService")));
                return LocalMtopServer.success(request, answer);
            case OFFER_DETAIL + "/queryOfferBubbleDatas":
                if (offer == null) {
                    break;
                }
                answer.put("data", bubbles(offer));
                return LocalMtopServer.success(request, answer);
            case "zgc-out-scene/getOfferCustomDesignFlowUrl":
                JSONArray services = offer.getJSONArray("services");
                answer.put("result", services != null && services.contains("customOrder")
                        ? "https://custom.market.example/page/design.html?offerId=" + offerId : "");
                return LocalMtopServer.success(request, answer);
            case CACHE + "/cacheReadService":
                answer.put("model", OfferDetailHandler.legacy(offer));
                return LocalMtopServer.success(request, answer);
            default:
                break;
        }
        return LocalMtopServer.error(request, "FAIL_BIZ_SERVICE_NOT_FOUND", "no such service or offer: " + service, 200);
    }

    private static JSONObject subscribe(MtopContext context, JSONObject offer, JSONObject params, boolean keep) {
        String activityId = params.getString("activityId");
        JSONObject activity = offer == null ? null : offer.getJSONObject("activity");
        boolean valid = activity != null && activityId != null && activityId.equals(activity.getString("activityId"));
        String owner = context.mtopInstance == null ? null : context.mtopInstance.getUserId();
        Set<String> reminds = REMINDS.computeIfAbsent(owner == null ? "" : owner, key -> ConcurrentHashMap.newKeySet());
        String key = params.getString("offerId") + "/" + activityId;

        JSONObject result = new JSONObject();
        result.put("success", valid);
        if (keep) {
            if (valid) {
                reminds.add(key);
            }
            JSONObject backendRet = new JSONObject();
            backendRet.put("success", valid);
            result.put("backendRet", backendRet);
        } else {
            result.put("subscribe", valid && reminds.contains(key));
        }
        return result;
    }

    /** The barrage items: the offer's sales, its coupon and its reviews, where it has them. */
    private static JSONArray bubbles(JSONObject offer) {
        JSONArray items = new JSONArray();
        items.add(bubble("已有", String.valueOf(offer.getIntValue("sales")), "件成交"));
        JSONObject coupon = offer.getJSONObject("coupon");
        if (coupon != null) {
            items.add(bubble("满" + coupon.getString("threshold") + "减", coupon.getString("amount"), "元券可领"));
        }
        JSONArray reviews = offer.getJSONArray("reviews");
        if (reviews != null && !reviews.isEmpty()) {
            items.add(bubble("买家评价", String.valueOf(reviews.size()), "条"));
        }
        return items;
    }

    private static JSONObject bubble(String before, String figure, String after) {
        JSONArray text = new JSONArray();
        text.add(before);
        text.add(figure);
        text.add(after);
        JSONArray color = new JSONArray();
        color.add("#333333");
        color.add("#FF4000");
        color.add("#333333");
        JSONObject item = new JSONObject();
        item.put("text", text);
        item.put("color", color);
        item.put("backgroundColor", "#F2FFFFFF");
        return item;
    }

    /** The business type the detail data gives an offer: "consign" where it can be consigned, else "wholesale". */
    static String businessType(JSONObject offer) {
        JSONArray services = offer.getJSONArray("services");
        return services != null && services.contains("consign") ? "consign" : "wholesale";
    }

    /** The shop-new bubble: how many offers of this business type the seller has, and the newest one's title. */
    private static JSONObject newProducts(JSONObject params) {
        String seller = params.getString("sellerUserId");
        JSONObject newest = null;
        int count = 0;
        for (JSONObject offer : OfferData.all()) {
            if (offer.getString("memberId").equals(seller) && businessType(offer).equals(params.getString("businessType"))) {
                count++;
                if (newest == null || Long.parseLong(offer.getString("offerId")) > Long.parseLong(newest.getString("offerId"))) {
                    newest = offer;
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("result", newest != null);
        if (newest != null) {
            result.put("content", "店铺上新" + count + "款：" + newest.getString("title"));
            result.put("jumpUrl", OfferDetailHandler.SHOP_PAGE + seller);
        }
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        return answer;
    }
}
