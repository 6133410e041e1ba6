// Stand-in for the home's word recommend service (the recommend API asked with the words' appId): words taken from the gateway's offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * params.search_type names the one field answered, "shaded_word" (the search box's hint words) or
 * "create_word" (the AI creation words): the titles of the params.word_cnt (default 5) best-selling
 * offers, best first, joined by "||". Another type, or a count below 1, gets the gateway's parameter error.
 */
public final class WordRecommendHandler implements LocalMtopServer.Handler {
    /** The recommend app of the home's words (NextHomeRecWordRequest). */
    static final String APP_ID = "48789";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject data = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject params = LocalMtopServer.jsonObject(data.get("params"), new JSONObject());
        String type = params.getString("search_type");
        int count = params.get("word_cnt") == null ? 5 : params.getIntValue("word_cnt");
        if (!"shaded_word".equals(type) && !"create_word".equals(type) || count < 1) {
            return LocalMtopServer.error(request, "FAIL_BIZ_PARAM_ERROR", "search_type " + type + ", word_cnt " + count, 200);
        }
        List<JSONObject> offers = new ArrayList<>(OfferData.all());
        offers.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("sales")).reversed());
        List<String> words = new ArrayList<>();
        for (JSONObject offer : offers.subList(0, Math.min(count, offers.size()))) {
            words.add(offer.getString("title"));
        }
        return LocalMtopServer.success(request, new JSONObject().fluentPut(type, String.join("||", words)));
    }
}
