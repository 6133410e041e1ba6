// Stand-in for the cyber page gateway (mtop.alibaba.cbu.faas.tpp.cybergateway.entrance.render): builds a scene's page protocol from the scene table and the request's params.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders a scene. The request names a scene (and a default scene used when the first one is not
 * configured), the page params as JSON text, and renderData ("true" to fill in component data).
 * The answer's data.data is the page protocol: structure "root" of the scene's container type
 * whose children are the scene's component ids, each component with its template and, when data
 * is rendered, its data with every "${key}" replaced by the request param of that key (absent
 * keys become empty). global carries pageName, spmb and the scene actually rendered.
 * A request whose scene and default scene are both unknown is refused (FAIL_BIZ_SCENE_NOT_FOUND).
 */
public final class CyberGatewayHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.alibaba.cbu.faas.tpp.cybergateway.entrance.render";

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");

    /** The gateway's scene table: scene name -> {pageName, spmb, containerType, components[]}. */
    private static final Map<String, JSONObject> SCENES = new ConcurrentHashMap<>();

    static {
        // A page: a title card and a tab pager whose tabs open the feed scene with their own param.
        defineScene("demo", "{\"pageName\":\"demo\",\"spmb\":\"demo\","
                + "\"containerType\":\"List\",\"components\":["
                + "{\"id\":\"header\",\"componentType\":\"cyber_page_title\",\"renderType\":\"dinamic\","
                + "\"version\":\"1\",\"templateUrl\":\"https://templates.cyber.example/cyber_page_title.zip\","
                + "\"data\":{\"title\":\"${data}\"}},"
                + "{\"id\":\"tabs\",\"componentType\":\"CyberTab\",\"renderType\":\"native\",\"version\":\"1\","
                + "\"data\":{\"tabs\":["
                + "{\"title\":\"推荐\",\"scene\":\"demo_feed\",\"defaultSceneName\":\"demo_feed\","
                + "\"param\":\"{\\\"tab\\\":\\\"recommend\\\"}\",\"renderData\":true},"
                + "{\"title\":\"${category}\",\"scene\":\"demo_feed\",\"defaultSceneName\":\"demo_feed\","
                + "\"param\":\"{\\\"tab\\\":\\\"${category}\\\"}\",\"renderData\":true}]}}]}");
        // A tab's feed: one offer list card for the tab's param.
        defineScene("demo_feed", "{\"pageName\":\"demo_feed\",\"spmb\":\"demo_feed\","
                + "\"containerType\":\"List\",\"components\":["
                + "{\"id\":\"feed\",\"componentType\":\"cyber_offer_feed\",\"renderType\":\"dinamic\","
                + "\"version\":\"1\",\"templateUrl\":\"https://templates.cyber.example/cyber_offer_feed.zip\","
                + "\"data\":{\"tab\":\"${tab}\"}}]}");
    }

    /** Adds or replaces a scene in the gateway's table (the JSON form described above). */
    public static void defineScene(String scene, String json) {
        SCENES.put(scene, JSON.parseObject(json));
    }

    public static void removeScene(String scene) {
        SCENES.remove(scene);
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = request.getData() == null ? new JSONObject() : JSON.parseObject(request.getData());
        if (in == null) {
            in = new JSONObject();
        }
        String sceneName = in.getString("scene");
        JSONObject scene = sceneName == null ? null : SCENES.get(sceneName);
        if (scene == null) {
            sceneName = in.getString("defaultSceneName");
            scene = sceneName == null ? null : SCENES.get(sceneName);
        }
        if (scene == null) {
            return LocalMtopServer.error(request, "FAIL_BIZ_SCENE_NOT_FOUND", "scene not configured", 200);
        }
        JSONObject params = LocalMtopServer.jsonObject(in.get("params"), new JSONObject());
        boolean renderData = "true".equals(in.getString("renderData"));

        JSONArray children = new JSONArray();
        JSONObject components = new JSONObject();
        JSONArray defined = scene.getJSONArray("components");
        if (defined != null) {
            for (int i = 0; i < defined.size(); i++) {
                JSONObject def = defined.getJSONObject(i);
                String id = def.getString("id");
                children.add(id);
                JSONObject template = new JSONObject();
                template.put("id", id);
                for (String key : new String[]{"componentType", "renderType", "version", "templateUrl", "arrangement"}) {
                    if (def.get(key) != null) {
                        template.put(key, def.get(key));
                    }
                }
                JSONObject component = new JSONObject();
                component.put("componentId", id);
                component.put("template", template);
                JSONObject data = def.getJSONObject("data");
                if (renderData && data != null) {
                    component.put("data", fill(data, params));
                }
                components.put(id, component);
            }
        }
        JSONObject root = new JSONObject();
        root.put("type", scene.getString("containerType") == null ? "List" : scene.getString("containerType"));
        root.put("children", children);
        JSONObject structure = new JSONObject();
        structure.put("root", root);

        JSONObject global = new JSONObject();
        global.put("pageName", scene.getString("pageName"));
        global.put("spmb", scene.getString("spmb"));
        global.put("scene", sceneName);

        JSONObject protocol = new JSONObject();
        protocol.put("structure", structure);
        protocol.put("component", components);
        protocol.put("global", global);
        JSONObject answer = new JSONObject();
        answer.put("data", protocol);
        return LocalMtopServer.success(request, answer);
    }

    /** A copy of data whose string values have "${key}" replaced by the param's text. */
    private static JSONObject fill(JSONObject data, JSONObject params) {
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            out.put(entry.getKey(), fillValue(entry.getValue(), params));
        }
        return out;
    }

    private static Object fillValue(Object value, JSONObject params) {
        if (value instanceof String) {
            Matcher m = PLACEHOLDER.matcher((String) value);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String param = params.getString(m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(param == null ? "" : param));
            }
            m.appendTail(sb);
            return sb.toString();
        }
        if (value instanceof JSONObject) {
            return fill((JSONObject) value, params);
        }
        if (value instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (Object item : (JSONArray) value) {
                out.add(fillValue(item, params));
            }
            return out;
        }
        return value;
    }
}
