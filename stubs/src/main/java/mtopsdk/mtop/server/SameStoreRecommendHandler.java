// Stand-in for the same-store recommendation service (mtop.1688.offer.sameStoreRecommend): the seller's other offers in the gateway's offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Recommends the other offers of the shop that sells the offer (offerId), in one group; an offer
 * the data set does not hold gets an empty group.
 */
public final class SameStoreRecommendHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.1688.offer.sameStoreRecommend";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject offer = in.getString("offerId") == null ? null : OfferData.byId(in.getString("offerId"));
        JSONArray offers = new JSONArray();
        for (JSONObject other : OfferData.all()) {
            if (offer != null && other.getString("memberId").equals(offer.getString("memberId"))
                    && !other.getString("offerId").equals(offer.getString("offerId"))) {
                JSONObject item = new JSONObject();
                item.put("offerId", other.getString("offerId"));
                item.put("title", other.getString("title"));
                item.put("price", other.getString("price"));
                item.put("offerImage", other.getString("image"));
                item.put("offerUrl", "http://native.market.example/detail/page/index.html?offerId=" + other.getString("offerId"));
                offers.add(item);
            }
        }
        JSONObject group = new JSONObject();
        group.put("offerList", offers);
        JSONArray groups = new JSONArray();
        groups.add(group);
        JSONObject slave = new JSONObject();
        slave.put("marketRecModel", groups);
        JSONObject out = new JSONObject();
        out.put("slaveOffer", slave);
        return LocalMtopServer.success(request, out);
    }
}
