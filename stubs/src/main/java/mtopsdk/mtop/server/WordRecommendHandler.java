// Stand-in for the home's word recommend services (the recommend API asked with the words' appId, and mtop.1688.next.word.recommend.list): words taken from the gateway's offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Recommend API: params.search_type names the one field answered, "shaded_word" (the search box's hint words) or
 * "create_word" (the AI creation words): the titles of the params.word_cnt (default 5) best-selling
 * offers, best first, joined by "||". Another type, or a count below 1, gets the gateway's parameter error.
 * LIST: the input page of the request's scene (an input page type) gets its config (title; the
 * settings entry shown to a signed-in caller; the hint once an image is picked) and as wordList
 * the hint words, best first: the best-selling offers' titles, or their shops for the factory
 * search. Another scene gets the parameter error.
 */
public final class WordRecommendHandler implements LocalMtopServer.Handler {
    public static final String LIST = "mtop.1688.next.word.recommend.list";
    /** The recommend app of the home's words (NextHomeRecWordRequest). */
    static final String APP_ID = "48789";
    /** The input pages' types and their titles. */
    static final Map<String, String> SCENES = Map.of("TEXT_SEARCH_V2", "AI搜索", "DEEP_RESEARCH", "深度研究",
            "NEW_USER_OPEN_SHOP", "AI开店", "SEARCH_FACTORY_SEARCH", "AI找工厂");
    private static final int LIST_WORDS = 5;

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject data = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        if (LIST.equalsIgnoreCase(request.getApiName())) {
            return list(context, data.getString("scene"));
        }
        JSONObject params = LocalMtopServer.jsonObject(data.get("params"), new JSONObject());
        String type = params.getString("search_type");
        int count = params.get("word_cnt") == null ? 5 : params.getIntValue("word_cnt");
        if (!"shaded_word".equals(type) && !"create_word".equals(type) || count < 1) {
            return LocalMtopServer.error(request, "FAIL_BIZ_PARAM_ERROR", "search_type " + type + ", word_cnt " + count, 200);
        }
        List<JSONObject> offers = OfferData.bestSelling();
        List<String> words = new ArrayList<>();
        for (JSONObject offer : offers.subList(0, Math.min(count, offers.size()))) {
            words.add(offer.getString("title"));
        }
        return LocalMtopServer.success(request, new JSONObject().fluentPut(type, String.join("||", words)));
    }

    private static MtopResponse list(MtopContext context, String scene) {
        if (scene == null || !SCENES.containsKey(scene)) {
            return LocalMtopServer.error(context.mtopRequest, "FAIL_BIZ_PARAM_ERROR", "unknown scene " + scene, 200);
        }
        Set<String> words = new LinkedHashSet<>();
        for (JSONObject offer : OfferData.bestSelling()) {
            if (words.size() < LIST_WORDS) {
                words.add(offer.getString("SEARCH_FACTORY_SEARCH".equals(scene) ? "shopName" : "title"));
            }
        }
        JSONArray wordList = new JSONArray();
        for (String word : words) {
            wordList.add(new JSONObject().fluentPut("text", word));
        }
        JSONObject config = new JSONObject().fluentPut("title", SCENES.get(scene))
                .fluentPut("needShowMemory", context.mtopInstance != null && context.mtopInstance.getUserId() != null)
                .fluentPut("placeholderHasImage", "说说图中的商品");
        return LocalMtopServer.success(context.mtopRequest, new JSONObject().fluentPut("wordList", wordList).fluentPut("config", config));
    }
}
