// Stand-in for the gateway's home page services (mtop.1688.aiapp.homepage.main.protocol.data, mtop.1688.aiapp.user.subscribe.word.query): the business home's page protocol and the caller's subscribed words.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;

/**
 * PROTOCOL answers {data: the home's page protocol}: structure "root", a List holding the tab bar
 * (componentType TAB_BAR, which the app renders natively) whose one item is the business
 * opportunity tab (商机推荐); the caller's subscribed words follow it as further tabs once WORDS
 * answers them. aiSubscriptionTabProtocolDataV2 is that tab's page: a List of its loading state and
 * its card list (CARDS), whose cards {@link NextGatewayHandler} answers.
 * WORDS answers {data: {subscribeWordList}, responseSuccess, traceId}: the words the caller
 * subscribed. The app subscribes none (its subscription settings are a web page outside it) and this
 * gateway takes no subscription, so the list is empty.
 */
public final class HomeProtocolHandler implements LocalMtopServer.Handler {
    public static final String PROTOCOL = "mtop.1688.aiapp.homepage.main.protocol.data";
    public static final String WORDS = "mtop.1688.aiapp.user.subscribe.word.query";
    static final String TAB_BAR = "1688ai_homepage_follow_tabbar";
    static final String CARDS = "shangjiAllTab";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        if (WORDS.equalsIgnoreCase(request.getApiName())) {
            return LocalMtopServer.success(request, new JSONObject().fluentPut("traceId", String.valueOf(System.nanoTime()))
                    .fluentPut("responseSuccess", true).fluentPut("data", new JSONObject().fluentPut("subscribeWordList", new JSONArray())));
        }
        JSONObject businessTab = new JSONObject().fluentPut("showWord", "商机推荐").fluentPut("wordDefinition", new JSONObject()
                .fluentPut("type", "business_opportunity_recommend").fluentPut("sub_scene", "business_recommend"));
        JSONObject home = page(new JSONObject().fluentPut(TAB_BAR, component("native", TAB_BAR,
                new JSONObject().fluentPut("item", new JSONArray().fluentAdd(businessTab)))));
        JSONObject loading = component("dinamic", "ai1688_home_tab_loading", new JSONObject().fluentPut("status", "loading"));
        JSONObject cards = component("list", CARDS, new JSONObject().fluentPut("items", new JSONArray()));
        home.put("aiSubscriptionTabProtocolDataV2", page(new JSONObject().fluentPut("loading", loading).fluentPut(CARDS, cards)));
        return LocalMtopServer.success(request, new JSONObject().fluentPut("data", home));
    }

    /** A protocol whose root List holds the components, in order. */
    private static JSONObject page(JSONObject components) {
        JSONObject root = new JSONObject().fluentPut("type", "List").fluentPut("children", new JSONArray(new ArrayList<>(components.keySet())));
        return new JSONObject().fluentPut("structure", new JSONObject().fluentPut("root", root))
                .fluentPut("component", components).fluentPut("global", new JSONObject().fluentPut("pageName", "AIMain"));
    }

    private static JSONObject component(String renderType, String type, JSONObject data) {
        JSONObject template = new JSONObject().fluentPut("id", type).fluentPut("renderType", renderType)
                .fluentPut("componentType", type).fluentPut("version", "1");
        if ("dinamic".equals(renderType)) {
            template.put("templateUrl", "https://templates.cyber.example/" + type + ".zip");
        }
        return new JSONObject().fluentPut("template", template).fluentPut("data", data);
    }
}
