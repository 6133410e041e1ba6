// Stand-in for the buyer's favourites service (mtop.1688.buyertoos.favorite.*): the favourite offers and their tags, kept in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * queryofferstatus answers model "true" or "false" for the offer (contentId); addoffer keeps an
 * offer of the data set as a favourite (an unknown one is refused); deleteoffer drops the offers
 * listed (offerIds); edittag sets the tags (comma separated) of a favourite.
 */
public final class FavoriteHandler implements LocalMtopServer.Handler {
    public static final String QUERY = "mtop.1688.buyertoos.favorite.queryofferstatus";
    public static final String ADD = "mtop.1688.buyertoos.favorite.addoffer";
    public static final String DELETE = "mtop.1688.buyertoos.favorite.deleteoffer";
    public static final String EDIT_TAG = "mtop.1688.buyertoos.favorite.edittag";

    /** Favourite offer id -> its tags (comma separated, "" for none). */
    private static final Map<String, String> FAVORITES = new ConcurrentHashMap<>();

    public static boolean isFavorite(String offerId) {
        return FAVORITES.containsKey(offerId);
    }

    public static void clearFavorites() {
        FAVORITES.clear();
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject out = new JSONObject();
        switch (request.getApiName().toLowerCase(Locale.ROOT)) {
            case QUERY:
                out.put("model", String.valueOf(FAVORITES.containsKey(in.getString("contentId"))));
                return LocalMtopServer.success(request, out);
            case ADD:
                String offerId = in.getString("offerId");
                if (offerId == null || OfferData.byId(offerId) == null) {
                    return LocalMtopServer.error(request, "FAIL_BIZ_OFFER_NOT_EXIST", "offer not found", 200);
                }
                FAVORITES.putIfAbsent(offerId, "");
                out.put("message", "收藏成功");
                out.put("tagList", new JSONArray());
                return LocalMtopServer.success(request, out);
            case DELETE:
                Object listed = in.get("offerIds");
                JSONArray ids = listed instanceof JSONArray ? (JSONArray) listed
                        : listed == null ? new JSONArray() : JSON.parseArray(listed.toString());
                for (Object id : ids) {
                    FAVORITES.remove(String.valueOf(id));
                }
                out.put("model", "true");
                return LocalMtopServer.success(request, out);
            default:
                String tagged = in.getString("offerId");
                if (tagged == null || !FAVORITES.containsKey(tagged)) {
                    return LocalMtopServer.error(request, "FAIL_BIZ_NOT_FAVORITE", "offer is not a favourite", 200);
                }
                FAVORITES.put(tagged, in.getString("tags") == null ? "" : in.getString("tags"));
                out.put("model", "true");
                return LocalMtopServer.success(request, out);
        }
    }
}
