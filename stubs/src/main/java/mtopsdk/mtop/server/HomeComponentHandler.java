// Stand-in for the gateway's home component services (mtop.1688.aiapp.homepage.component.data, .carousel.card.click): a home component's data by its name, computed from the offer data set, the caller's mailbox and the deep research reports.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DATA answers {traceId, responseSuccess, data} for the request's componentName:
 * <ul>
 * <li>searchEntry: the home's entries to the input pages (their links the app's input page with its
 * type; deep research needs sign-in) and as mainSearchEntry the search box's page, open to anyone.</li>
 * <li>carouselCard: a card for each of the CAROUSEL best-selling offers whose card the caller has not
 * clicked (CLICK with its cardId), linking to the offer.</li>
 * <li>msgRedPoint: hasNew, whether the caller has unread mailbox messages; messageBoxComponent:
 * unReadMessageCount, how many.</li>
 * <li>homePageFunctionStatusComponent: deep_research.rightTopLittleIconText, how many deep
 * research reports are unread ("" when none).</li>
 * </ul>
 * Another name gets the gateway's parameter error.
 */
public final class HomeComponentHandler implements LocalMtopServer.Handler {
    public static final String DATA = "mtop.1688.aiapp.homepage.component.data";
    public static final String CLICK = "mtop.1688.aiapp.homepage.carousel.card.click";
    static final int CAROUSEL = 3;
    /** The app's input page; its type names the page. */
    static final String INPUT_PAGE = "https://ai.unisearch.lite.1688.com?type=";

    /** caller -> ids of the carousel cards clicked. */
    private static final Map<String, Set<String>> CLICKED = new ConcurrentHashMap<>();

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String owner = context.mtopInstance == null || context.mtopInstance.getUserId() == null ? "" : context.mtopInstance.getUserId();
        Set<String> clicked = CLICKED.computeIfAbsent(owner, key -> ConcurrentHashMap.newKeySet());
        if (CLICK.equalsIgnoreCase(request.getApiName())) {
            clicked.add(in.getString("cardId"));
            return LocalMtopServer.success(request, new JSONObject().fluentPut("responseSuccess", true));
        }
        JSONObject data = new JSONObject();
        switch (String.valueOf(in.getString("componentName"))) {
            case "searchEntry":
                data.put("searchEntryList", new JSONArray()
                        .fluentAdd(entry("找货源", "SEARCH_FACTORY_SEARCH", "findFactory", false))
                        .fluentAdd(entry("深度研究", "DEEP_RESEARCH", "deepThink", true)));
                data.put("mainSearchEntry", entry("AI搜索", "TEXT_SEARCH_V2", "quickSearch", false));
                break;
            case "carouselCard":
                JSONArray cards = new JSONArray();
                for (JSONObject offer : OfferData.bestSelling()) {
                    if (cards.size() < CAROUSEL && !clicked.contains(offer.getString("offerId"))) {
                        cards.add(new JSONObject().fluentPut("id", offer.getString("offerId")).fluentPut("title", offer.getString("title"))
                                .fluentPut("actionUrl", "https://detail.1688.com/offer/" + offer.getString("offerId") + ".html"));
                    }
                }
                data.put("carouselCardList", cards);
                break;
            case "msgRedPoint":
                data.put("hasNew", MailboxHandler.unread(owner) > 0);
                break;
            case "messageBoxComponent":
                data.put("unReadMessageCount", String.valueOf(MailboxHandler.unread(owner)));
                break;
            case "homePageFunctionStatusComponent":
                long unread = DeepResearchHandler.tasks().stream().filter(t -> "UNREAD".equals(t.getString("readStatus"))).count();
                data.put("deep_research", new JSONObject().fluentPut("rightTopLittleIconText", unread == 0 ? "" : String.valueOf(unread)));
                break;
            default:
                return LocalMtopServer.error(request, "FAIL_BIZ_PARAM_ERROR", "unknown component " + in.getString("componentName"), 200);
        }
        return LocalMtopServer.success(request, new JSONObject().fluentPut("traceId", String.valueOf(System.nanoTime()))
                .fluentPut("responseSuccess", true).fluentPut("data", data));
    }

    private static JSONObject entry(String title, String actionName, String type, boolean needLogin) {
        return new JSONObject().fluentPut("iconUrl", "").fluentPut("title", title).fluentPut("actionName", actionName)
                .fluentPut("subScene", type).fluentPut("actionUrl", INPUT_PAGE + type).fluentPut("needLogin", needLogin);
    }
}
