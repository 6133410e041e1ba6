// Stand-in for the gateway's deep research service (mtop.1688.aiapp.deep.research.submit.task, .list.query, mtop.1688.aiapp.quota.remaining.query, and the official reports' agent mtop.1688.aiapp.agent.invoke): keeps submitted report tasks and each scene's daily quota in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Submit: the request's queryWord becomes a report task (id, status GENERATING) whose page is
 * researchreport.lite.1688.com?reportId=&lt;id&gt;; it uses one of the day's DAILY_LIMIT reports of
 * scene deep_research, and is kept as the caller's DEEP_RESEARCH search ({@link SearchRecordHandler}).
 * A blank query, or one past the day's limit, is refused with
 * responseSuccess false and a message. Quota: for the request's scene (deep_research when absent),
 * limit and remaining are the reports still allowed today; success is false when none is left.
 * List: the submitted reports, newest first, with totalCount. Agent (aiAgentCode
 * {@link #OFFICIAL_AGENT}): a stream of reportList parts, growing by one official report a part,
 * {@link #OFFICIAL_BATCH} reports in all: one report per offer name of the data set (most sold
 * first), each call the next batch, from the first again after the last; another agent is refused.
 */
public final class DeepResearchHandler implements LocalMtopServer.Handler {
    public static final String SUBMIT = "mtop.1688.aiapp.deep.research.submit.task";
    public static final String QUOTA = "mtop.1688.aiapp.quota.remaining.query";
    public static final String LIST = "mtop.1688.aiapp.deep.research.list.query";
    public static final String SCENE_DEEP_RESEARCH = "deep_research";
    public static final int DAILY_LIMIT = 3;
    public static final String AGENT = "mtop.1688.aiapp.agent.invoke";
    static final String OFFICIAL_AGENT = "recommendSystemDeepResearchAiAgent";
    static final int OFFICIAL_BATCH = 3;
    /** Official reports given out so far: the next batch starts after them. */
    private static final AtomicInteger OFFICIAL_SHOWN = new AtomicInteger();
    static final String REPORT_PAGE = "https://researchreport.lite.1688.com/report?reportId=";

    private static final List<JSONObject> TASKS = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static final Map<String, Integer> USED = new ConcurrentHashMap<>();

    /** Report tasks submitted so far, oldest first (copies). */
    public static List<JSONObject> tasks() {
        synchronized (TASKS) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : TASKS) {
                out.add((JSONObject) t.clone());
            }
            return out;
        }
    }

    /** A new day: forgets the tasks and what every scene used. */
    public static void reset() {
        TASKS.clear();
        USED.clear();
        OFFICIAL_SHOWN.set(0);
    }

    /** Counts n more reports of this scene as used today. */
    public static void use(String scene, int n) {
        USED.merge(scene, n, Integer::sum);
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject data = LocalMtopServer.jsonObject(request.getData(), null);
        if (data == null) {
            data = new JSONObject();
        }
        if (QUOTA.equalsIgnoreCase(request.getApiName())) {
            return quota(request, data);
        }
        if (LIST.equalsIgnoreCase(request.getApiName())) {
            return list(request);
        }
        if (AGENT.equalsIgnoreCase(request.getApiName())) {
            return official(request, data);
        }
        return submit(context, data);
    }

    private static int left(String scene) {
        Integer used = USED.get(scene);
        return Math.max(0, DAILY_LIMIT - (used == null ? 0 : used));
    }

    private MtopResponse quota(MtopRequest request, JSONObject data) {
        String scene = data.getString("scene");
        if (scene == null || scene.trim().isEmpty()) {
            scene = SCENE_DEEP_RESEARCH;
        }
        int left = left(scene);
        JSONObject answer = new JSONObject();
        answer.put("success", left > 0);
        answer.put("msg", left > 0 ? "" : "今日次数已用完");
        answer.put("limit", left);
        answer.put("remaining", left);
        return LocalMtopServer.success(request, answer);
    }

    private MtopResponse list(MtopRequest request) {
        List<JSONObject> newestFirst = tasks();
        Collections.reverse(newestFirst);
        JSONObject answer = new JSONObject();
        answer.put("responseSuccess", true);
        answer.put("code", "SUCCESS");
        answer.put("msg", "");
        answer.put("dataList", newestFirst);
        answer.put("totalCount", newestFirst.size());
        return LocalMtopServer.success(request, answer);
    }

    private static MtopResponse official(MtopRequest request, JSONObject data) {
        if (!OFFICIAL_AGENT.equals(data.getString("aiAgentCode"))) {
            return LocalMtopServer.error(request, "FAIL_BIZ_AGENT_NOT_FOUND", "no such agent", 200);
        }
        List<JSONObject> offers = OfferData.bestSelling();
        Map<String, String> names = new LinkedHashMap<>();
        for (JSONObject offer : offers) {
            names.putIfAbsent(HotKeywordHandler.name(offer.getString("title")), offer.getString("offerId"));
        }
        List<String> all = new ArrayList<>(names.keySet());
        int first = OFFICIAL_SHOWN.getAndAdd(OFFICIAL_BATCH);
        JSONArray reports = new JSONArray();
        List<JSONObject> parts = new ArrayList<>();
        for (int i = 0; i < Math.min(OFFICIAL_BATCH, all.size()); i++) {
            String name = all.get((first + i) % all.size());
            String id = "official-" + names.get(name);
            JSONObject report = new JSONObject();
            report.put("deepResearchId", id);
            report.put("jumpUrl", REPORT_PAGE + id);
            report.put("name", "Sourcing report: " + name);
            report.put("generateStatus", "SUCCESS");
            report.put("showGenerateTimeText", "");
            reports.add(report);
            JSONObject part = new JSONObject();
            part.put("reportList", reports.clone());
            parts.add(part);
        }
        return LocalMtopServer.stream(request, parts);
    }

    private MtopResponse submit(MtopContext context, JSONObject data) {
        MtopRequest request = context.mtopRequest;
        String query = data.getString("queryWord");
        JSONObject answer = new JSONObject();
        answer.put("traceId", String.valueOf(System.nanoTime()));
        if (query == null || query.trim().isEmpty()) {
            answer.put("responseSuccess", false);
            answer.put("code", "PARAM_ERROR");
            answer.put("msg", "请输入调研需求");
            return LocalMtopServer.success(request, answer);
        }
        JSONObject task;
        int usedToday;
        synchronized (TASKS) {
            if (left(SCENE_DEEP_RESEARCH) <= 0) {
                answer.put("responseSuccess", false);
                answer.put("code", "QUOTA_EXCEEDED");
                answer.put("msg", "今日次数已用完");
                return LocalMtopServer.success(request, answer);
            }
            use(SCENE_DEEP_RESEARCH, 1);
            long now = System.currentTimeMillis();
            task = new JSONObject();
            String id = "dr" + (TASKS.size() + 1);
            task.put("deepResearchId", id);
            task.put("deepResearchJumpUrl", REPORT_PAGE + id);
            task.put("generateStatus", "GENERATING");
            task.put("readStatus", "UNREAD");
            task.put("queryWord", query);
            task.put("gmtCreate", now);
            task.put("gmtModified", now);
            task.put("showGenerateTimeText", "刚刚");
            TASKS.add(task);
            SearchRecordHandler.record(context, "DEEP_RESEARCH", query, id);
            usedToday = DAILY_LIMIT - left(SCENE_DEEP_RESEARCH);
        }
        JSONObject inner = new JSONObject();
        inner.put("userDeepResearchInfo", task.clone());
        inner.put("curDayGenerateCount", usedToday);
        inner.put("curDayRemainingGenerateCount", left(SCENE_DEEP_RESEARCH));
        answer.put("responseSuccess", true);
        answer.put("code", "SUCCESS");
        answer.put("msg", "");
        answer.put("data", inner);
        return LocalMtopServer.success(request, answer);
    }
}
