// Stand-in for the app's service gateway (mtop.next1688.service.common.gateway): the business home tab's opportunity cards, computed from the offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.List;
import java.util.UUID;

/**
 * Picks the service by serviceName; params (JSON text) carries its arguments. "OptCardRecService.recCards"
 * answers {items, pageSessionId, hasMore}: page params.pageNo (from 1) of params.pageSize cards, one
 * a best-selling offer, best first, each a component (a card template and the offer's data, linking
 * to its detail). The offers carry no sales channel, so every homeChannelSource gets the same cards.
 * A first page (no pageSessionId) opens a new session; later pages keep the one they name.
 * hasMore is "true" while cards follow the page. Another service, or a page below 1, gets the gateway's error.
 */
public final class NextGatewayHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.next1688.service.common.gateway";
    static final String CARDS = "OptCardRecService.recCards";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject params = LocalMtopServer.jsonObject(in.get("params"), new JSONObject());
        int pageNo = params.get("pageNo") == null ? 1 : params.getIntValue("pageNo");
        int pageSize = params.get("pageSize") == null ? 20 : params.getIntValue("pageSize");
        if (!CARDS.equals(in.getString("serviceName")) || pageNo < 1 || pageSize < 1) {
            return LocalMtopServer.error(request, "FAIL_BIZ_PARAM_ERROR", "service " + in.getString("serviceName") + ", page " + pageNo, 200);
        }
        List<JSONObject> offers = OfferData.bestSelling();
        JSONArray items = new JSONArray();
        for (JSONObject offer : offers.subList(Math.min((pageNo - 1) * pageSize, offers.size()), Math.min(pageNo * pageSize, offers.size()))) {
            JSONObject template = new JSONObject().fluentPut("id", "ai1688_opportunity_card").fluentPut("renderType", "dinamic")
                    .fluentPut("componentType", "ai1688_opportunity_card").fluentPut("version", "1")
                    .fluentPut("templateUrl", "https://templates.cyber.example/ai1688_opportunity_card.zip");
            JSONObject data = new JSONObject().fluentPut("offerId", offer.getString("offerId")).fluentPut("title", offer.getString("title"))
                    .fluentPut("price", offer.get("price")).fluentPut("image", offer.getString("image")).fluentPut("sales", offer.get("sales"))
                    .fluentPut("linkUrl", "https://detail.1688.com/offer/" + offer.getString("offerId") + ".html");
            items.add(new JSONObject().fluentPut("template", template).fluentPut("data", data));
        }
        String session = params.getString("pageSessionId");
        return LocalMtopServer.success(request, new JSONObject().fluentPut("items", items)
                .fluentPut("pageSessionId", session == null || session.isEmpty() ? UUID.randomUUID().toString() : session)
                .fluentPut("hasMore", String.valueOf(pageNo * pageSize < offers.size())));
    }
}
