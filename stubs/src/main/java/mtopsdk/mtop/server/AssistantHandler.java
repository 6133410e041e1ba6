// Stand-in for the gateway's AI assistant services (mtop.alibaba.cbu.ai.native.entrance.query, .bot.welcome, .bot.welcomeheader, .bot.fashchange.pageinfo.query, .memory.cleannew, and the answer stream mtop.relationrecommend.wirelessrecommend.recommendstream): answers computed from the request and the offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Entrance: the assistant entry of a scene (shown unless the scene is empty), linking the
 * assistant's index page with the scene and the offer the request names, with a hint about that
 * offer (else the best-selling one). Welcome: the welcome
 * card of the page's offer with suggested questions, and the bottom bar's instructions. Header: the
 * chat title's bot name, with the page's offer (title and image) when the request names one.
 * Page info: model, the bot (curBotInstanceCode) and scene of the page, with its offer's card. Clean:
 * forgets nothing it has not kept (the answers keep no memory) and answers success. Stream: the
 * answer to the "query" of the request's "params": the offers whose titles hold its words (at
 * most {@link #MAX_OFFERS}, most words then most sales first; a word matches the same word of a
 * title, singular or plural) as an answer text sent in growing
 * parts and then one offer card part each; without a match, the offer the chat is about
 * (background_offerId); otherwise a reply saying nothing matched.
 */
public final class AssistantHandler implements LocalMtopServer.Handler {
    public static final String ENTRANCE = "mtop.alibaba.cbu.ai.native.entrance.query";
    public static final String WELCOME = "mtop.alibaba.cbu.ai.native.bot.welcome";
    public static final String CLEAN = "mtop.alibaba.cbu.ai.native.memory.cleannew";
    public static final String HEADER = "mtop.alibaba.cbu.ai.native.bot.welcomeheader";
    public static final String PAGE_INFO = "mtop.alibaba.cbu.ai.native.bot.fashchange.pageinfo.query";
    public static final String STREAM = "mtop.relationrecommend.wirelessrecommend.recommendstream";
    public static final String INDEX_PAGE = "https://yuanbao.m.1688.com/index.html";
    static final int MAX_OFFERS = 3;
    /** The entry shows its hint once the page has stayed this long. */
    static final int HINT_AFTER_SECONDS = 2;
    /** The answer text goes out in this many growing parts. */
    static final int TEXT_PARTS = 3;

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject data = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String api = request.getApiName().toLowerCase(Locale.ROOT);
        if (api.equals(ENTRANCE.toLowerCase(Locale.ROOT))) {
            return entrance(request, data);
        }
        if (api.equals(WELCOME.toLowerCase(Locale.ROOT))) {
            return welcome(request, data);
        }
        if (api.equals(CLEAN.toLowerCase(Locale.ROOT))) {
            return LocalMtopServer.success(request, new JSONObject());
        }
        JSONObject offer = data.getString("offerId") == null ? null : OfferData.byId(data.getString("offerId"));
        if (api.equals(HEADER.toLowerCase(Locale.ROOT))) {
            JSONObject header = new JSONObject();
            header.put("title", "Sourcing assistant");
            header.put("subTitle", offer == null ? "Ask me to find offers" : offer.getString("title"));
            header.put("icon", offer == null ? null : offer.getString("image"));
            return LocalMtopServer.success(request, header);
        }
        if (api.equals(PAGE_INFO.toLowerCase(Locale.ROOT))) {
            JSONObject model = new JSONObject();
            model.put("botInstanceCode", data.getString("curBotInstanceCode"));
            model.put("scene", data.getString("scene"));
            model.put("offer", offer == null ? null : offerCard(offer));
            JSONObject answer = new JSONObject();
            answer.put("model", model);
            return LocalMtopServer.success(request, answer);
        }
        return stream(request, LocalMtopServer.jsonObject(data.get("params"), new JSONObject()));
    }

    private static MtopResponse entrance(MtopRequest request, JSONObject data) {
        String scene = data.getString("scene");
        JSONObject answer = new JSONObject();
        answer.put("show", scene != null && !scene.isEmpty());
        if (!answer.getBooleanValue("show")) {
            return LocalMtopServer.success(request, answer);
        }
        String link = INDEX_PAGE + "?scene=" + scene + "&botDisplayType=chat";
        String offerId = data.getString("offerId");
        if (offerId != null && !offerId.isEmpty()) {
            link += "&offerId=" + offerId;
        }
        JSONObject entry = new JSONObject();
        entry.put("linkUrl", link);
        JSONObject offer = offerId == null ? null : OfferData.byId(offerId);
        String hint = offer != null ? "Ask me about " + offer.getString("title")
                : "Ask me to find " + topSelling(1).get(0).getString("title");
        answer.put("default", entry);
        JSONObject dynamic = new JSONObject();
        dynamic.put("hintText", hint);
        dynamic.put("linkUrl", link);
        dynamic.put("showHintTextNeedStaySeconds", HINT_AFTER_SECONDS);
        dynamic.put("showSeconds", 5);
        answer.put("dynamicEntrance", dynamic);
        answer.put("botInstanceCode", "sourcing_" + scene);
        answer.put("botContentId", offerId == null ? "" : offerId);
        return LocalMtopServer.success(request, answer);
    }

    private static MtopResponse welcome(MtopRequest request, JSONObject data) {
        JSONObject offer = data.getString("offerId") == null ? null : OfferData.byId(data.getString("offerId"));
        JSONObject card = new JSONObject();
        JSONArray questions = new JSONArray();
        if (offer != null) {
            card.put("title", "Ask me about " + offer.getString("title"));
            card.put("offer", offerCard(offer));
            questions.add("What is the minimum order of " + offer.getString("title") + "?");
            questions.add("Find offers like " + offer.getString("title"));
        } else {
            card.put("title", "What would you like to source today?");
            for (JSONObject top : topSelling(2)) {
                questions.add("Find " + top.getString("title"));
            }
        }
        card.put("questions", questions);
        JSONObject welcomeCard = new JSONObject();
        welcomeCard.put("componentType", "welcomeCard");
        welcomeCard.put("data", card);
        JSONArray result = new JSONArray();
        result.add(welcomeCard);
        JSONArray instructions = new JSONArray();
        for (Object q : questions) {
            JSONObject instruction = new JSONObject();
            instruction.put("text", q);
            instructions.add(instruction);
        }
        JSONObject bottom = new JSONObject();
        bottom.put("bottomInstructionList", instructions);
        JSONObject chat = new JSONObject();
        chat.put("bottomComponent", bottom);
        chat.put("keyboardToolCardList", new JSONObject());
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        answer.put("chat", chat);
        return LocalMtopServer.success(request, answer);
    }

    private static MtopResponse stream(MtopRequest request, JSONObject params) {
        String query = params.getString("query") == null ? "" : params.getString("query").trim();
        List<JSONObject> offers = matching(query);
        String text;
        if (!offers.isEmpty()) {
            JSONObject best = offers.get(0);
            text = "Found " + offers.size() + (offers.size() == 1 ? " offer" : " offers") + " for \u201c" + query
                    + "\u201d. " + best.getString("title") + " sells at \u00a5" + best.getString("price") + " per "
                    + best.getString("unit") + ", minimum order " + best.getIntValue("minOrder") + ", "
                    + best.getIntValue("sales") + " sold.";
        } else {
            String offerId = params.getString("background_offerId");
            JSONObject offer = offerId == null || offerId.isEmpty() ? null : OfferData.byId(offerId);
            if (offer != null) {
                text = offer.getString("title") + " costs \u00a5" + offer.getString("price") + " per "
                        + offer.getString("unit") + " from " + offer.getString("shopName") + " in "
                        + offer.getString("city") + "; the minimum order is " + offer.getIntValue("minOrder") + ".";
            } else {
                text = "No offers match \u201c" + query + "\u201d. Try naming a product, such as a cup or a cable.";
            }
        }
        List<JSONObject> parts = new ArrayList<>();
        String[] words = text.split(" ");
        for (int i = 1; i <= TEXT_PARTS; i++) {
            int end = i == TEXT_PARTS ? words.length : Math.max(1, words.length * i / TEXT_PARTS);
            JSONObject content = new JSONObject();
            content.put("text", String.join(" ", java.util.Arrays.copyOfRange(words, 0, end)));
            content.put("query", query);
            parts.add(part("answerCard", content));
        }
        for (JSONObject offer : offers) {
            parts.add(part("offerListCard", offerCard(offer)));
        }
        return LocalMtopServer.stream(request, parts);
    }

    private static JSONObject part(String component, JSONObject content) {
        JSONObject card = new JSONObject();
        card.put("component", component);
        card.put("content", content);
        JSONArray result = new JSONArray();
        result.add(card);
        JSONObject part = new JSONObject();
        part.put("result", result);
        return part;
    }

    private static JSONObject offerCard(JSONObject offer) {
        JSONObject card = new JSONObject();
        for (String key : new String[]{"offerId", "title", "price", "unit", "image", "shopName"}) {
            card.put(key, offer.get(key));
        }
        card.put("linkUrl", "https://detail.m.1688.com/page/index.html?offerId=" + offer.getString("offerId"));
        return card;
    }

    /** A text's words, lower case (letters and digits). */
    static Set<String> words(String text) {
        Set<String> words = new LinkedHashSet<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** A query word names a title word when they are the same word, plural or not ("cup", "cups"). */
    static boolean names(String queryWord, Set<String> titleWords) {
        return titleWords.contains(queryWord) || titleWords.contains(queryWord + "s")
                || queryWord.endsWith("s") && titleWords.contains(queryWord.substring(0, queryWord.length() - 1));
    }

    static List<JSONObject> matching(String query) {
        Set<String> words = words(query);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject offer : OfferData.all()) {
            Set<String> title = words(offer.getString("title"));
            int score = 0;
            for (String word : words) {
                if (names(word, title)) {
                    score++;
                }
            }
            if (score > 0) {
                offer.put("score", score);
                hits.add(offer);
            }
        }
        hits.sort((a, b) -> a.getIntValue("score") != b.getIntValue("score")
                ? b.getIntValue("score") - a.getIntValue("score")
                : b.getIntValue("sales") - a.getIntValue("sales"));
        List<JSONObject> top = hits.subList(0, Math.min(MAX_OFFERS, hits.size()));
        for (JSONObject offer : top) {
            offer.remove("score");
        }
        return new ArrayList<>(top);
    }

    private static List<JSONObject> topSelling(int n) {
        List<JSONObject> all = OfferData.bestSelling();
        return all.subList(0, Math.min(n, all.size()));
    }
}
