// Stand-in for the consign (distribution) services (mtop.1688.relations.ChannelOutterService.createRelationNew, mtop.alibaba.distribute.chosen.distribute.add, mtop.alibaba.cbu.distributePlugin.redirectUrl.query): the offers of the gateway's offer data set that offer consigning, and the buyer's consign list in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An offer can be consigned when its services list "consign". createRelationNew answers
 * isSuccess "true" for such an offer, else "false" with the reason; distribute.add puts it on the
 * consign list (resultCode "0"; "1" when it is already there, "2" when it cannot be consigned);
 * redirectUrl.query answers the page that consigns it.
 */
public final class ConsignHandler implements LocalMtopServer.Handler {
    public static final String CONDITION = "mtop.1688.relations.channeloutterservice.createrelationnew";
    public static final String ADD = "mtop.alibaba.distribute.chosen.distribute.add";
    public static final String REDIRECT = "mtop.alibaba.cbu.distributeplugin.redirecturl.query";

    private static final Set<String> CONSIGN_LIST = ConcurrentHashMap.newKeySet();

    public static void clearConsignList() {
        CONSIGN_LIST.clear();
    }

    private static boolean consignable(String offerId) {
        JSONObject offer = offerId == null ? null : OfferData.byId(offerId);
        JSONArray services = offer == null ? null : offer.getJSONArray("services");
        return services != null && services.contains("consign");
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String offerId = in.getString("offerId");
        JSONObject out = new JSONObject();
        switch (request.getApiName().toLowerCase(Locale.ROOT)) {
            case CONDITION:
                out.put("isSuccess", String.valueOf(consignable(offerId)));
                if (!consignable(offerId)) {
                    out.put("resultMsg", "该商品暂不支持代销");
                }
                return LocalMtopServer.success(request, out);
            case ADD:
                if (!consignable(offerId)) {
                    out.put("resultCode", "2");
                    out.put("errorMsg", "该商品暂不支持代销");
                } else if (!CONSIGN_LIST.add(offerId)) {
                    out.put("resultCode", "1");
                    out.put("errorMsg", "已在铺货单中");
                } else {
                    out.put("resultCode", "0");
                }
                return LocalMtopServer.success(request, out);
            default:
                if (!consignable(offerId)) {
                    return LocalMtopServer.error(request, "FAIL_BIZ_NOT_CONSIGNABLE", "该商品暂不支持代销", 200);
                }
                out.put("data", "https://consign.market.example/page/distribute.html?offerId=" + offerId);
                return LocalMtopServer.success(request, out);
        }
    }
}
