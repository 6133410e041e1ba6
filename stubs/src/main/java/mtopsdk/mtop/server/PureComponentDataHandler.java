// Stand-in for the component data service (mtop.alibaba.wcs.getPureComponentData): computes a page component's data from the gateway's offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers the data of the component that the request's componentId names, from its params (given
 * as request fields or inside a "param" JSON text):
 * "offer_list" - the offers whose title holds the keyword (all when it is empty), page pageIndex
 * (from 1) of pageSize (default 10), each as a cell of type "offer", with hasMore;
 * "offer_summary" - the keyword and how many offers match it.
 * Another componentId is refused (FAIL_BIZ_COMPONENT_NOT_FOUND).
 */
public final class PureComponentDataHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.alibaba.wcs.getPureComponentData";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        in.putAll(LocalMtopServer.jsonObject(in.get("param"), new JSONObject()));
        JSONObject data = compute(in);
        if (data == null) {
            return LocalMtopServer.error(request, "FAIL_BIZ_COMPONENT_NOT_FOUND", "component not served", 200);
        }
        return LocalMtopServer.success(request, data);
    }

    /** The data of the component that params' componentId names, or null for another component. */
    static JSONObject compute(JSONObject params) {
        String keyword = params.getString("keyword") == null ? "" : params.getString("keyword").toLowerCase(Locale.ROOT);
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject offer : OfferData.all()) {
            if (offer.getString("title").toLowerCase(Locale.ROOT).contains(keyword)) {
                matching.add(offer);
            }
        }
        JSONObject data = new JSONObject();
        String componentId = params.getString("componentId");
        if ("offer_summary".equals(componentId)) {
            data.put("keyword", params.getString("keyword"));
            data.put("total", matching.size());
            return data;
        }
        if (!"offer_list".equals(componentId)) {
            return null;
        }
        int pageIndex = Math.max(1, number(params.getString("pageIndex"), 1));
        int pageSize = Math.max(1, number(params.getString("pageSize"), 10));
        JSONArray offers = new JSONArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(matching.size(), pageIndex * pageSize); i++) {
            JSONObject offer = matching.get(i);
            JSONObject cell = new JSONObject();
            cell.put("cellType", "offer");
            for (String key : new String[]{"offerId", "title", "price", "unit", "image", "shopName", "sales"}) {
                cell.put(key, offer.get(key));
            }
            offers.add(cell);
        }
        data.put("offers", offers);
        data.put("hasMore", pageIndex * pageSize < matching.size());
        return data;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
