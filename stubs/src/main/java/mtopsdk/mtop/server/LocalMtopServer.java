// Stand-in for the API gateway: the in-process "server" that answers every mtop request (no network).
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ErrorConstant;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers API calls by name. A handler registered for an API name computes the response from the
 * request; an API without a handler gets the error "FAIL_SYS_API_NOT_FOUNDED::API not served".
 * Every request served is recorded (see {@link #requests()}).
 */
public final class LocalMtopServer {

    /** Computes the response to one request. */
    public interface Handler {
        MtopResponse handle(MtopContext context);
    }

    public static final String NOT_SERVED_MSG = "API not served";

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final List<MtopRequest> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    /** The gateway's own services, answered when no handler is registered for the name (clear() keeps them). */
    private static final Map<String, Handler> BUILT_IN = new ConcurrentHashMap<>();
    /** The parts of each streamed answer given out (see {@link #stream}), by its last part. */
    private static final Map<MtopResponse, List<MtopResponse>> STREAMS = Collections.synchronizedMap(new WeakHashMap<>());

    static {
        BUILT_IN.put(WidgetServiceHandler.API.toLowerCase(Locale.ROOT), new WidgetServiceHandler());
        for (String api : new String[]{HomeComponentHandler.DATA, HomeComponentHandler.CLICK}) {
            BUILT_IN.put(api.toLowerCase(Locale.ROOT), new HomeComponentHandler());
        }
        BUILT_IN.put(WordRecommendHandler.LIST.toLowerCase(Locale.ROOT), new WordRecommendHandler());
        for (String api : new String[]{SearchRecordHandler.RECORDS, SearchRecordHandler.SUGGEST}) {
            BUILT_IN.put(api.toLowerCase(Locale.ROOT), new SearchRecordHandler());
        }
        BUILT_IN.put(CyberGatewayHandler.API.toLowerCase(Locale.ROOT), new CyberGatewayHandler());
        BUILT_IN.put(RpaTaskHandler.CREATE.toLowerCase(Locale.ROOT), new RpaTaskHandler());
        BUILT_IN.put(RpaTaskHandler.CLEAR.toLowerCase(Locale.ROOT), new RpaTaskHandler());
        BUILT_IN.put(DeepResearchHandler.SUBMIT.toLowerCase(Locale.ROOT), new DeepResearchHandler());
        BUILT_IN.put(DeepResearchHandler.QUOTA.toLowerCase(Locale.ROOT), new DeepResearchHandler());
        BUILT_IN.put(DeepResearchHandler.LIST.toLowerCase(Locale.ROOT), new DeepResearchHandler());
        BUILT_IN.put(RpaTaskInfoHandler.INFO.toLowerCase(Locale.ROOT), new RpaTaskInfoHandler());
        BUILT_IN.put(RpaTaskInfoHandler.END.toLowerCase(Locale.ROOT), new RpaTaskInfoHandler());
        BUILT_IN.put(RpaTaskInfoHandler.UPSTREAM.toLowerCase(Locale.ROOT), new RpaTaskInfoHandler());
        BUILT_IN.put(AddressHandler.API.toLowerCase(Locale.ROOT), new AddressHandler());
        BUILT_IN.put(MessageSwitchHandler.QUERY.toLowerCase(Locale.ROOT), new MessageSwitchHandler());
        BUILT_IN.put(MessageSwitchHandler.SAVE.toLowerCase(Locale.ROOT), new MessageSwitchHandler());
        BUILT_IN.put(OfferDetailHandler.STREAM.toLowerCase(Locale.ROOT), new OfferDetailHandler());
        BUILT_IN.put(OfferDetailHandler.LEGACY.toLowerCase(Locale.ROOT), new OfferDetailHandler());
        for (String api : new String[]{FavoriteHandler.QUERY, FavoriteHandler.ADD, FavoriteHandler.DELETE, FavoriteHandler.EDIT_TAG}) {
            BUILT_IN.put(api, new FavoriteHandler());
        }
        BUILT_IN.put(ReviewsHandler.API, new ReviewsHandler());
        BUILT_IN.put(FloatVideoHandler.API.toLowerCase(Locale.ROOT), new FloatVideoHandler());
        BUILT_IN.put(LayoutProtocolHandler.API.toLowerCase(Locale.ROOT), new LayoutProtocolHandler());
        for (String api : new String[]{AssistantHandler.ENTRANCE, AssistantHandler.WELCOME, AssistantHandler.CLEAN, AssistantHandler.STREAM}) {
            BUILT_IN.put(api.toLowerCase(Locale.ROOT), new AssistantHandler());
        }
        BUILT_IN.put(MailboxHandler.PULL.toLowerCase(Locale.ROOT), new MailboxHandler());
        BUILT_IN.put(VideoMaterialHandler.CATEGORY.toLowerCase(Locale.ROOT), new VideoMaterialHandler());
        for (String api : new String[]{VideoMaterialHandler.LIST, VideoMaterialHandler.TEXT_STICKERS, VideoMaterialHandler.TITLES}) {
            BUILT_IN.put(api.toLowerCase(Locale.ROOT), new VideoMaterialHandler());
        }
        BUILT_IN.put(MailboxHandler.MARK_READ.toLowerCase(Locale.ROOT), new MailboxHandler());
        BUILT_IN.put(RecommendHandler.RECOMMEND.toLowerCase(Locale.ROOT), new RecommendHandler());
        BUILT_IN.put(RecommendHandler.STREAM.toLowerCase(Locale.ROOT), new RecommendHandler());
        for (String api : new String[]{CouponHandler.CLAIM, CouponHandler.CHT_APPLY}) {
            BUILT_IN.put(api, new CouponHandler());
        }
        for (String api : new String[]{ConsignHandler.CONDITION, ConsignHandler.ADD, ConsignHandler.REDIRECT}) {
            BUILT_IN.put(api, new ConsignHandler());
        }
        BUILT_IN.put(SameStoreRecommendHandler.API.toLowerCase(Locale.ROOT), new SameStoreRecommendHandler());
        BUILT_IN.put(AdServiceHandler.API.toLowerCase(Locale.ROOT), new AdServiceHandler());
        BUILT_IN.put(SsrRenderHandler.API.toLowerCase(Locale.ROOT), new SsrRenderHandler());
        BUILT_IN.put(PureComponentDataHandler.API.toLowerCase(Locale.ROOT), new PureComponentDataHandler());
        BUILT_IN.put(CartHandler.ADD.toLowerCase(Locale.ROOT), new CartHandler());
        BUILT_IN.put(CartHandler.COUNT.toLowerCase(Locale.ROOT), new CartHandler());
        BUILT_IN.put(HotKeywordHandler.API.toLowerCase(Locale.ROOT), new HotKeywordHandler());
        BUILT_IN.put(AssistantHandler.HEADER.toLowerCase(Locale.ROOT), new AssistantHandler());
        BUILT_IN.put(AssistantHandler.PAGE_INFO.toLowerCase(Locale.ROOT), new AssistantHandler());
        BUILT_IN.put(DeepResearchHandler.AGENT.toLowerCase(Locale.ROOT), new DeepResearchHandler());
        BUILT_IN.put(CollectRelationHandler.ADD.toLowerCase(Locale.ROOT), new CollectRelationHandler());
        BUILT_IN.put(CollectRelationHandler.REMOVE.toLowerCase(Locale.ROOT), new CollectRelationHandler());
        BUILT_IN.put(SignInHandler.SCAN_SYNC.toLowerCase(Locale.ROOT), new SignInHandler());
        BUILT_IN.put(SignInHandler.CLEAR_COOKIE.toLowerCase(Locale.ROOT), new SignInHandler());
        BUILT_IN.put(ServerTimeHandler.API.toLowerCase(Locale.ROOT), new ServerTimeHandler());
        BUILT_IN.put(CommonGatewayHandler.API.toLowerCase(Locale.ROOT), new CommonGatewayHandler());
    }

    private LocalMtopServer() {
    }

    public static void register(String apiName, Handler handler) {
        HANDLERS.put(apiName.toLowerCase(Locale.ROOT), handler);
    }

    public static void unregister(String apiName) {
        HANDLERS.remove(apiName.toLowerCase(Locale.ROOT));
    }

    public static void clear() {
        HANDLERS.clear();
        REQUESTS.clear();
    }

    /** Requests served so far, oldest first. */
    public static List<MtopRequest> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** Answers the request in the context. Never null. */
    public static MtopResponse serve(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        if (request != null) {
            REQUESTS.add(request);
        }
        if (request == null || request.getApiName() == null || request.getApiName().isEmpty()) {
            return error(request, "ANDROID_SYS_MTOPCONTEXT_INIT_ERROR", "request has no API name", 0);
        }
        Handler handler = HANDLERS.get(request.getApiName().toLowerCase(Locale.ROOT));
        if (handler == null) {
            handler = BUILT_IN.get(request.getApiName().toLowerCase(Locale.ROOT));
        }
        if (handler == null) {
            return error(request, ErrorConstant.ERRCODE_API_NOT_FOUND, NOT_SERVED_MSG, 200);
        }
        MtopResponse response = handler.handle(context);
        if (response == null) {
            return error(request, ErrorConstant.ERRCODE_API_NOT_FOUND, NOT_SERVED_MSG, 200);
        }
        return response;
    }

    /** A successful response whose "data" is the given value (a map, bean or JSON text). */
    public static MtopResponse success(MtopRequest request, Object data) {
        Object dataJson = data instanceof String ? JSON.parse((String) data) : JSON.toJSON(data);
        return body(request, ErrorConstant.ERRCODE_SUCCESS, ErrorConstant.ERRMSG_SUCCESS,
                dataJson == null ? new JSONObject() : dataJson, 200);
    }

    /**
     * A streamed answer: one successful response per part (each part its "data"), sent in order.
     * The last part is returned; {@link #parts} gives them all.
     */
    public static MtopResponse stream(MtopRequest request, List<?> parts) {
        List<MtopResponse> chunks = new ArrayList<>();
        for (Object part : parts) {
            chunks.add(success(request, part));
        }
        if (chunks.isEmpty()) {
            chunks.add(success(request, new JSONObject()));
        }
        MtopResponse last = chunks.get(chunks.size() - 1);
        STREAMS.put(last, chunks);
        return last;
    }

    /** The parts of a streamed answer (see {@link #stream}); any other answer is its one part. */
    public static List<MtopResponse> parts(MtopResponse response) {
        List<MtopResponse> chunks = STREAMS.get(response);
        return chunks == null ? Collections.singletonList(response) : chunks;
    }

    /**
     * A request value as a JSON object: the object itself, JSON text parsed, or a bean converted;
     * otherwise (absent, not an object, unreadable) the given fallback.
     */
    static JSONObject jsonObject(Object value, JSONObject otherwise) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            Object json = value instanceof String ? JSON.parse((String) value)
                    : value == null ? null : JSON.toJSON(value);
            return json instanceof JSONObject ? (JSONObject) json : otherwise;
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A JSON data file of the server, read from beside this class. */
    static JSONObject resourceJson(String name) {
        try (java.io.InputStream in = LocalMtopServer.class.getResourceAsStream(name)) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(name + " unreadable", e);
        }
    }

    /** An error response with this ret code and message. */
    public static MtopResponse error(MtopRequest request, String retCode, String retMsg, int httpCode) {
        return body(request, retCode, retMsg, new JSONObject(), httpCode);
    }

    private static MtopResponse body(MtopRequest request, String retCode, String retMsg, Object data, int httpCode) {
        String api = request == null ? null : request.getApiName();
        String v = request == null ? null : request.getVersion();
        JSONObject json = new JSONObject();
        json.put("api", api);
        json.put("v", v);
        JSONArray ret = new JSONArray();
        ret.add(retCode + "::" + retMsg);
        json.put("ret", ret);
        json.put("data", data);
        MtopResponse response = new MtopResponse(api, v, retCode, retMsg);
        response.setBytedata(json.toJSONString().getBytes(StandardCharsets.UTF_8));
        response.setResponseCode(httpCode);
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("content-type", Collections.singletonList("application/json;charset=UTF-8"));
        response.setHeaderFields(headers);
        response.parseJsonByte();
        return response;
    }
}
