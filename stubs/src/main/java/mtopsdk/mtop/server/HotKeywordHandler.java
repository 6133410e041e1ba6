// Stand-in for the gateway's shop search hot words (mtop.1688.wireless.hotkeyword.getShopSearchHotKeyWordsV2), computed from the offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The hot words of the shop that sells the offer (itemId): the names of the shop's offers, most
 * sold first, at most rescnt (3 when absent). A name is the title's text before its first comma,
 * without the words holding a digit (sizes, counts). An unknown offer is refused.
 */
public final class HotKeywordHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.1688.wireless.hotkeyword.getShopSearchHotKeyWordsV2";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject offer = OfferData.byId(in.getString("itemId"));
        if (offer == null) {
            return LocalMtopServer.error(request, "FAIL_BIZ_OFFER_NOT_EXIST", "offer not found", 200);
        }
        int count = in.getIntValue("rescnt") > 0 ? in.getIntValue("rescnt") : 3;
        List<JSONObject> offers = OfferData.bestSelling();
        offers.removeIf(o -> !offer.getString("memberId").equals(o.getString("memberId")));
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject o : offers) {
            names.add(name(o.getString("title")));
        }
        JSONArray words = new JSONArray();
        for (String name : names) {
            if (words.size() == count) {
                break;
            }
            JSONObject word = new JSONObject();
            word.put("keyword", name);
            word.put("keywordTrace", in.getString("source") + "." + (words.size() + 1));
            words.add(word);
        }
        JSONObject track = new JSONObject();
        track.put("clickInfo", "itemId=" + offer.getString("offerId"));
        JSONObject out = new JSONObject();
        out.put("hotKeyWordList", words);
        out.put("trackInfoModel", track);
        return LocalMtopServer.success(request, out);
    }

    static String name(String title) {
        StringBuilder name = new StringBuilder();
        for (String word : title.split(",")[0].trim().split(" ")) {
            if (!word.matches(".*\\d.*")) {
                name.append(name.length() == 0 ? "" : " ").append(word);
            }
        }
        return name.toString();
    }
}
