// Stand-in for the buyer's purchase list service (mtop.1688.buycenter.MtopPurchaseService.addCart, .queryCount): each signed-in buyer's cart, kept in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * addCart puts the cargos of "cartData" ({offerId, cargos: [{specId, quantity}]}) of an offer of the
 * data set into the signed-in buyer's cart, one line per offer and spec (a line added again grows
 * by the quantity); an unknown offer, no cargo or a quantity below 1 is refused. queryCount answers
 * model: the number of lines in the buyer's cart. Without a signed-in buyer both are refused.
 */
public final class CartHandler implements LocalMtopServer.Handler {
    public static final String ADD = "mtop.1688.buycenter.MtopPurchaseService.addCart";
    public static final String COUNT = "mtop.1688.buycenter.MtopPurchaseService.queryCount";

    /** Buyer's user id -> "offerId/specId" -> quantity. */
    private static final Map<String, Map<String, Integer>> CARTS = new ConcurrentHashMap<>();

    public static void clearCarts() {
        CARTS.clear();
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        String buyer = context.mtopInstance == null ? null : context.mtopInstance.getUserId();
        if (buyer == null || buyer.isEmpty()) {
            return LocalMtopServer.error(request, "FAIL_SYS_SESSION_EXPIRED", "not signed in", 200);
        }
        Map<String, Integer> cart = CARTS.computeIfAbsent(buyer, key -> new ConcurrentHashMap<>());
        JSONObject out = new JSONObject();
        if (ADD.equalsIgnoreCase(request.getApiName())) {
            JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
            JSONObject cartData = LocalMtopServer.jsonObject(in.get("cartData"), new JSONObject());
            String offerId = cartData.getString("offerId");
            JSONArray cargos = cartData.getJSONArray("cargos");
            if (offerId == null || OfferData.byId(offerId) == null) {
                return LocalMtopServer.error(request, "FAIL_BIZ_OFFER_NOT_EXIST", "offer not found", 200);
            }
            if (cargos == null || cargos.isEmpty()) {
                return LocalMtopServer.error(request, "FAIL_BIZ_NO_CARGO", "nothing to add", 200);
            }
            for (int i = 0; i < cargos.size(); i++) {
                if (cargos.getJSONObject(i).getIntValue("quantity") < 1) {
                    return LocalMtopServer.error(request, "FAIL_BIZ_QUANTITY", "quantity below 1", 200);
                }
            }
            for (int i = 0; i < cargos.size(); i++) {
                JSONObject cargo = cargos.getJSONObject(i);
                String spec = cargo.getString("specId");
                cart.merge(offerId + "/" + (spec == null ? "" : spec), cargo.getIntValue("quantity"), Integer::sum);
            }
            out.put("success", true);
        }
        out.put("model", cart.size());
        return LocalMtopServer.success(request, out);
    }
}
