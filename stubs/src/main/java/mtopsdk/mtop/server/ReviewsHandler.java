// Stand-in for the offer reviews service (mtop.1688.trade.service.mtoprateservice.queryitemratedlistv2): pages through an offer's reviews in the offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Answers page "page" (from 1) of "pageSize" reviews of the offer "itemId" (its "reviews" in
 * offers.json, each with content and image objects {url}). The model is the page's reviews; past
 * the last review it is one entry with remarkFlag "3" (no more reviews).
 */
public final class ReviewsHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.1688.trade.service.mtoprateservice.queryitemratedlistv2";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject offer = in.getString("itemId") == null ? null : OfferData.byId(in.getString("itemId"));
        if (offer == null) {
            return LocalMtopServer.error(request, "FAIL_BIZ_OFFER_NOT_EXIST", "offer not found", 200);
        }
        JSONArray reviews = offer.getJSONArray("reviews") == null ? new JSONArray() : offer.getJSONArray("reviews");
        int size = Math.max(1, in.getIntValue("pageSize"));
        int from = (Math.max(1, in.getIntValue("page")) - 1) * size;
        JSONArray model = new JSONArray();
        for (int i = from; i < Math.min(from + size, reviews.size()); i++) {
            JSONObject review = (JSONObject) reviews.getJSONObject(i).clone();
            review.put("itemId", offer.getString("offerId"));
            model.add(review);
        }
        if (model.isEmpty()) {
            JSONObject end = new JSONObject();
            end.put("remarkFlag", "3");
            model.add(end);
        }
        JSONObject out = new JSONObject();
        out.put("model", model);
        return LocalMtopServer.success(request, out);
    }
}
