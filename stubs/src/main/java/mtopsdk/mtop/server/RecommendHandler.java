// Stand-in for the search service (mtop.relationrecommend.WirelessRecommend.recommend and its streamed form): searches the gateway's offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Searches offers.json. An offer matches a query when its title holds every word of it (any case).
 * <ul>
 * <li>STREAM (query): one part whose result[0] is the search page: traceId and content with a new
 * pageLifecycleId, the sorts of the product tab, and two components, the quick filter bar
 * (image_search_highfrequency_filter: sort, price, location and service filters) and SearchList
 * (the first {@link #FIRST_SCREEN} matches, hasMore, and prePageExtraInfo, the cursor of the next
 * page). No match gives an empty SearchList. The query is kept as the caller's TEXT_SEARCH_V2 search
 * ({@link SearchRecordHandler}).</li>
 * <li>RECOMMEND with params.searchScene "DistrictSelector": the location tree (children: each
 * province with "所有地区" and its cities, taken from the offers).</li>
 * <li>RECOMMEND with params.interfaceName "searchOfferListInterface": the next page of matches.
 * The query is params.keywords, or else the one the page's pageLifecycleId was opened with; the page starts at the cursor params.prePageExtraInfo
 * (or the first match when there is none) and holds params.request.pageSize matches, filtered by
 * the request's filterId (";"-joined ids: "sort:price_asc|price_desc|sales", "city:X",
 * "province:X", "service:X") and priceStart/priceEnd ("0" or empty: no bound).</li>
 * </ul>
 * A request without a query, or with an unknown page or interface, gets the gateway's parameter error.
 * The stream API also carries the AI assistant's answers: a request of the assistant's appId goes to
 * {@link AssistantHandler}. RECOMMEND with the home words' appId goes to {@link WordRecommendHandler}.
 */
public final class RecommendHandler implements LocalMtopServer.Handler {
    public static final String RECOMMEND = "mtop.relationrecommend.WirelessRecommend.recommend";
    public static final String STREAM = "mtop.relationrecommend.WirelessRecommend.recommendstream";

    /** The recommend app of the AI assistant's answer stream. */
    static final String ASSISTANT_APP_ID = "39356";

    /** Matches the streamed first page shows; the rest come page by page. */
    static final int FIRST_SCREEN = 2;
    static final String ALL_AREAS = "所有地区";

    /** The query each opened search page (pageLifecycleId) was asked with. */
    private static final Map<String, String> PAGES = new ConcurrentHashMap<>();

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject data = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject params = LocalMtopServer.jsonObject(data.get("params"), new JSONObject());
        if (WordRecommendHandler.APP_ID.equals(data.getString("appId")) && !STREAM.equalsIgnoreCase(request.getApiName())) {
            return new WordRecommendHandler().handle(context);
        }
        if (STREAM.equalsIgnoreCase(request.getApiName())) {
            if (ASSISTANT_APP_ID.equals(data.getString("appId"))) {
                return new AssistantHandler().handle(context);
            }
            String query = data.getString("query");
            if (query == null || query.trim().isEmpty()) {
                return paramError(request, "query is missing");
            }
            String pageId = UUID.randomUUID().toString();
            PAGES.put(pageId, query);
            SearchRecordHandler.record(context, "TEXT_SEARCH_V2", query, pageId);
            return LocalMtopServer.stream(request, List.of(new JSONObject().fluentPut("result",
                    new JSONArray(List.of(page(pageId, query))))));
        }
        if ("DistrictSelector".equals(params.getString("searchScene"))) {
            return LocalMtopServer.success(request, new JSONObject().fluentPut("children", locations()));
        }
        String pageId = params.getString("pageLifecycleId");
        String query = empty(params.getString("keywords")) ? pageId == null ? null : PAGES.get(pageId)
                : params.getString("keywords");
        String face = params.getString("interfaceName");
        if (query == null || !"searchOfferListInterface".equals(face)) {
            return paramError(request, query == null ? "keywords missing or page unknown" : "unknown interface " + face);
        }
        JSONObject filter = LocalMtopServer.jsonObject(params.get("request"), new JSONObject());
        String cursor = params.getString("prePageExtraInfo");
        int from = empty(cursor) ? 0 : Integer.parseInt(cursor);
        int size = filter.getIntValue("pageSize") > 0 ? filter.getIntValue("pageSize") : 20;
        List<JSONObject> matches = filter(search(query), filter);
        JSONObject list = list(matches, from, Math.min(matches.size(), from + size));
        list.put("pageLifecycleId", pageId);
        return LocalMtopServer.success(request, new JSONObject().fluentPut("innerMap", list));
    }

    private static MtopResponse paramError(MtopRequest request, String message) {
        return LocalMtopServer.error(request, "FAIL_BIZ_PARAM_ERROR", message, 200);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty() || "0".equals(value);
    }

    /** The offers whose title holds every word of the query, in the data set's order. */
    static List<JSONObject> search(String query) {
        List<String> words = Arrays.asList(query.trim().toLowerCase(Locale.ROOT).split("\\s+"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject offer : OfferData.all()) {
            String title = offer.getString("title").toLowerCase(Locale.ROOT);
            if (words.stream().allMatch(title::contains)) {
                out.add(offer);
            }
        }
        return out;
    }

    /** The matches the filter model keeps, in its sort order. */
    static List<JSONObject> filter(List<JSONObject> offers, JSONObject model) {
        List<String> ids = empty(model.getString("filterId")) ? List.of() : Arrays.asList(model.getString("filterId").split(";"));
        double min = empty(model.getString("priceStart")) ? 0 : Double.parseDouble(model.getString("priceStart"));
        double max = empty(model.getString("priceEnd")) ? Double.MAX_VALUE : Double.parseDouble(model.getString("priceEnd"));
        List<String> places = new ArrayList<>();
        Comparator<JSONObject> order = null;
        List<String> services = new ArrayList<>();
        for (String id : ids) {
            if (id.startsWith("city:") || id.startsWith("province:")) {
                places.add(id);
            } else if (id.startsWith("service:")) {
                services.add(id.substring("service:".length()));
            } else if (id.equals("sort:price_asc") || id.equals("sort:price_desc")) {
                order = Comparator.comparingDouble(o -> o.getDoubleValue("price"));
                order = id.endsWith("desc") ? order.reversed() : order;
            } else if (id.equals("sort:sales")) {
                order = Comparator.comparingInt((JSONObject o) -> o.getIntValue("sales")).reversed();
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject offer : offers) {
            double price = offer.getDoubleValue("price");
            JSONArray offered = offer.getJSONArray("services");
            if (price >= min && price <= max
                    && (places.isEmpty() || places.contains("city:" + offer.getString("city"))
                    || places.contains("province:" + offer.getString("province")))
                    && (services.isEmpty() || offered != null && offered.containsAll(services))) {
                out.add(offer);
            }
        }
        if (order != null) {
            out.sort(order);
        }
        return out;
    }

    private static JSONObject page(String pageId, String query) {
        List<JSONObject> matches = search(query);
        JSONObject list = list(matches, 0, Math.min(FIRST_SCREEN, matches.size()));
        list.put("componentType", "SearchList");
        list.put("id", "search_list");
        JSONObject bar = new JSONObject().fluentPut("componentType", "image_search_highfrequency_filter")
                .fluentPut("renderType", "native").fluentPut("id", "quick_filter").fluentPut("version", "1")
                .fluentPut("snFilters", new JSONObject().fluentPut("filters", filters(matches)));
        JSONArray sorts = new JSONArray();
        for (String[] sort : new String[][]{{"Best match", "normal"}, {"Price", "price_asc"}, {"Top sales", "sales"}}) {
            sorts.add(new JSONObject().fluentPut("title", sort[0]).fluentPut("sortType", sort[1])
                    .fluentPut("selected", "normal".equals(sort[1])));
        }
        JSONObject content = new JSONObject().fluentPut("pageLifecycleId", pageId).fluentPut("pageId", "mini_search")
                .fluentPut("spmb", "mini_search").fluentPut("title", query).fluentPut("pageLayoutType", "grid")
                .fluentPut("renderType", "cyber").fluentPut("extraInfo", new JSONObject().fluentPut("query", query))
                .fluentPut("sorts", new JSONObject().fluentPut("productTab", sorts))
                .fluentPut("components", new JSONArray(List.of(bar, list)));
        return new JSONObject().fluentPut("traceId", pageId).fluentPut("content", content);
    }

    /** Matches from..to as list items (offer fields and their card template), with the next page's cursor. */
    private static JSONObject list(List<JSONObject> matches, int from, int to) {
        JSONArray items = new JSONArray();
        for (JSONObject offer : matches.subList(Math.min(from, to), to)) {
            JSONObject card = new JSONObject().fluentPut("id", "search_offer_card").fluentPut("renderType", "dinamic")
                    .fluentPut("componentType", "search_offer_card").fluentPut("version", "1")
                    .fluentPut("templateUrl", "https://templates.market.example/search_offer_card.zip");
            JSONObject item = new JSONObject();
            for (String key : new String[]{"offerId", "title", "price", "image", "city", "province", "shopName", "sales"}) {
                item.put(key, offer.get(key));
            }
            item.put("templateInfo", new JSONObject().fluentPut("grid", card));
            items.add(item);
        }
        return new JSONObject().fluentPut("items", items).fluentPut("hasMore", String.valueOf(to < matches.size()))
                .fluentPut("prePageExtraInfo", String.valueOf(to)).fluentPut("traceId", UUID.randomUUID().toString());
    }

    private static JSONArray filters(List<JSONObject> matches) {
        JSONArray sort = new JSONArray();
        for (String[] option : new String[][]{{"Price: low to high", "sort:price_asc"},
                {"Price: high to low", "sort:price_desc"}, {"Top sales", "sort:sales"}}) {
            sort.add(new JSONObject().fluentPut("name", option[0]).fluentPut("id", option[1]));
        }
        JSONArray filters = new JSONArray();
        filters.add(new JSONObject().fluentPut("name", "Sort").fluentPut("id", "sort").fluentPut("type", "group-choice")
                .fluentPut("exclType", true).fluentPut("children", sort));
        filters.add(new JSONObject().fluentPut("name", "Price").fluentPut("id", "price").fluentPut("type", "price-choice"));
        filters.add(new JSONObject().fluentPut("name", "Location").fluentPut("id", "location").fluentPut("type", "tree-choice")
                .fluentPut("children", new JSONArray()));
        List<String> services = new ArrayList<>();
        for (JSONObject offer : matches) {
            for (Object service : offer.getJSONArray("services") == null ? new JSONArray() : offer.getJSONArray("services")) {
                if (!services.contains(service.toString())) {
                    services.add(service.toString());
                    filters.add(new JSONObject().fluentPut("name", service).fluentPut("id", "service:" + service)
                            .fluentPut("type", "tiled-choice"));
                }
            }
        }
        return filters;
    }

    /** Provinces of the offers (data set order), each with "所有地区" and its cities. */
    private static JSONArray locations() {
        Map<String, JSONArray> provinces = new LinkedHashMap<>();
        for (JSONObject offer : OfferData.all()) {
            JSONArray cities = provinces.computeIfAbsent(offer.getString("province"), p -> new JSONArray(new ArrayList<>(
                    List.of(new JSONObject().fluentPut("name", ALL_AREAS).fluentPut("id", "province:" + p)))));
            JSONObject city = new JSONObject().fluentPut("name", offer.getString("city")).fluentPut("id", "city:" + offer.getString("city"));
            if (!cities.contains(city)) {
                cities.add(city);
            }
        }
        JSONArray tree = new JSONArray();
        provinces.forEach((name, cities) -> tree.add(new JSONObject().fluentPut("name", name).fluentPut("id", "province:" + name)
                .fluentPut("childrenHeader", new JSONObject().fluentPut("name", name)).fluentPut("children", cities)));
        return tree;
    }
}
