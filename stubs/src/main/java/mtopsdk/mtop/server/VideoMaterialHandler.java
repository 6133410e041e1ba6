// Stand-in for the gateway's video tool material service (mtop.alibaba.wireless.videotool.material.category / .list, .textsticker.list / .titles): material categories and pages, the cover's text stickers (from materials.json beside this class) and title texts for an offer (from the offer data set).
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;


/**
 * The category API answers "model": the categories of the request's materialType (none for an
 * unknown type). The list API answers "model": the materials of the request's categoryId on page
 * "page" (from 0) of "pageSize" materials. The text sticker API answers "model": {"stickers"}; the
 * titles API answers "model": {"titles"}: the offer's title, its price per unit, its minimum order
 * and its shop (none for an unknown offer).
 */
public final class VideoMaterialHandler implements LocalMtopServer.Handler {
    public static final String CATEGORY = "mtop.alibaba.wireless.videotool.material.category";
    public static final String LIST = "mtop.alibaba.wireless.videotool.material.list";
    public static final String TEXT_STICKERS = "mtop.alibaba.wireless.videotool.textsticker.list";
    public static final String TITLES = "mtop.alibaba.wireless.videotool.textsticker.titles";
    private static JSONObject materials;

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject params = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject answer = new JSONObject();
        if (CATEGORY.equalsIgnoreCase(request.getApiName())) {
            JSONArray categories = materials().getJSONObject("categories").getJSONArray(params.getString("materialType"));
            answer.put("model", categories == null ? new JSONArray() : categories);
            return LocalMtopServer.success(request, answer);
        }
        if (TEXT_STICKERS.equalsIgnoreCase(request.getApiName())) {
            JSONObject model = new JSONObject();
            model.put("stickers", materials().getJSONArray("textStickers"));
            answer.put("model", model);
            return LocalMtopServer.success(request, answer);
        }
        if (TITLES.equalsIgnoreCase(request.getApiName())) {
            JSONObject offer = params.getString("offerId") == null ? null : OfferData.byId(params.getString("offerId"));
            JSONArray titles = new JSONArray();
            if (offer != null) {
                titles.add(offer.getString("title"));
                titles.add("¥" + offer.getString("price") + "/" + offer.getString("unit"));
                titles.add(offer.getIntValue("minOrder") + " " + offer.getString("unit") + " 起批");
                titles.add(offer.getString("shopName"));
            }
            JSONObject model = new JSONObject();
            model.put("titles", titles);
            answer.put("model", model);
            return LocalMtopServer.success(request, answer);
        }
        JSONArray all = materials().getJSONObject("materials").getJSONArray(params.getString("categoryId"));
        JSONArray page = new JSONArray();
        int pageSize = params.getIntValue("pageSize");
        int from = params.getIntValue("page") * pageSize;
        for (int i = from; all != null && i < all.size() && i < from + pageSize; i++) {
            page.add(all.get(i));
        }
        answer.put("model", page);
        return LocalMtopServer.success(request, answer);
    }

    private static synchronized JSONObject materials() {
        if (materials == null) {
            materials = LocalMtopServer.resourceJson("materials.json");
        }
        return materials;
    }
}
