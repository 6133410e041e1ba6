// Stand-in for the gateway's search record services (mtop.1688.aiapp.search.record.pagequery, mtop.1688.aiapp.search.suggest.list): each caller's searches kept in memory, suggestions taken from the gateway's offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A search is recorded by the service that runs it ({@link #record}): its input page type
 * (actionName), the words and the session (targetObjectId) of its answer, per caller (the signed-in
 * user id, or the anonymous caller); asking the same words again on that page moves them to the top.
 * RECORDS answers the caller's searches of the request's actionName (of every page when
 * queryAllActionName is true), newest first, page pageNo (from 1) of pageSize (all when absent),
 * with totalCount; each has gmtModified and whether it was today. SUGGEST answers for the input
 * page of the request's actionName the titles of the offers matching the caller's searches there,
 * newest search first, then of the best-selling offers, SUGGESTIONS at most, each with its offer's
 * image. An actionName that is no input page type gets the gateway's parameter error.
 */
public final class SearchRecordHandler implements LocalMtopServer.Handler {
    public static final String RECORDS = "mtop.1688.aiapp.search.record.pagequery";
    public static final String SUGGEST = "mtop.1688.aiapp.search.suggest.list";
    static final int SUGGESTIONS = 4;

    /** caller -> searches, oldest first. */
    private static final Map<String, List<JSONObject>> SEARCHES = new ConcurrentHashMap<>();

    /** Keeps a search that the gateway ran for the caller. */
    static void record(MtopContext context, String actionName, String words, String sessionId) {
        List<JSONObject> searches = SEARCHES.computeIfAbsent(owner(context), key -> new ArrayList<>());
        synchronized (searches) {
            searches.removeIf(s -> actionName.equals(s.getString("actionName"))
                    && words.equals(s.getJSONObject("extendInfo").getString("userInputQueryWord")));
            searches.add(new JSONObject().fluentPut("actionName", actionName).fluentPut("targetObjectId", sessionId)
                    .fluentPut("gmtModified", String.valueOf(System.currentTimeMillis()))
                    .fluentPut("extendInfo", new JSONObject().fluentPut("userInputQueryWord", words)));
        }
    }

    private static String owner(MtopContext context) {
        String user = context.mtopInstance == null ? null : context.mtopInstance.getUserId();
        return user == null ? "" : user;
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject data = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String page = data.getString("actionName");
        boolean all = RECORDS.equalsIgnoreCase(request.getApiName()) && data.getBooleanValue("queryAllActionName");
        if (!all && !WordRecommendHandler.SCENES.containsKey(page)) {
            return LocalMtopServer.error(request, "FAIL_BIZ_PARAM_ERROR", "unknown actionName " + page, 200);
        }
        List<JSONObject> newestFirst = new ArrayList<>();
        List<JSONObject> searches = SEARCHES.getOrDefault(owner(context), Collections.emptyList());
        synchronized (searches) {
            for (JSONObject search : searches) {
                if (all || page.equals(search.getString("actionName"))) {
                    newestFirst.add(0, (JSONObject) search.clone());
                }
            }
        }
        JSONObject answer = new JSONObject().fluentPut("responseSuccess", true).fluentPut("traceId", String.valueOf(System.nanoTime()));
        if (SUGGEST.equalsIgnoreCase(request.getApiName())) {
            return LocalMtopServer.success(request, answer.fluentPut("data", suggestions(newestFirst)));
        }
        int size = data.getIntValue("pageSize") > 0 ? data.getIntValue("pageSize") : Math.max(1, newestFirst.size());
        int from = Math.min(newestFirst.size(), (Math.max(1, data.getIntValue("pageNo")) - 1) * size);
        List<JSONObject> shown = newestFirst.subList(from, Math.min(newestFirst.size(), from + size));
        LocalDate today = LocalDate.now();
        for (JSONObject search : shown) {
            search.put("today", today.equals(Instant.ofEpochMilli(search.getLongValue("gmtModified"))
                    .atZone(ZoneId.systemDefault()).toLocalDate()));
        }
        return LocalMtopServer.success(request, answer.fluentPut("dataList", shown).fluentPut("totalCount", newestFirst.size()));
    }

    private static JSONArray suggestions(List<JSONObject> searches) {
        List<JSONObject> offers = new ArrayList<>();
        for (JSONObject search : searches) {
            offers.addAll(RecommendHandler.search(search.getJSONObject("extendInfo").getString("userInputQueryWord")));
        }
        offers.addAll(OfferData.bestSelling());
        Set<String> titles = new LinkedHashSet<>();
        JSONArray out = new JSONArray();
        for (JSONObject offer : offers) {
            if (out.size() < SUGGESTIONS && titles.add(offer.getString("title"))) {
                out.add(new JSONObject().fluentPut("query", offer.getString("title")).fluentPut("iconUrl", offer.getString("image")));
            }
        }
        return out;
    }
}
