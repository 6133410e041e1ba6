// Stand-in for the layout protocol service (mtop.alibaba.cybert.getLayoutProtocols, and its streamed form mtop.alibaba.cbu.app.workbench.ssrrender): answers a scene's page protocol from the scene table.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the page protocol of the scene that the request's sceneName names: the scene's name,
 * title, spmb and layout type, its id as pageId and sceneName, and its components (each with its
 * template, its data binding, whose "${key}" params the page fills from its own params, and its
 * extra info). A scene the table does not hold is refused (FAIL_BIZ_SCENE_NOT_FOUND).
 * The streamed form renders every bound component on the server: the protocol (those components
 * marked supportSSR) goes as a "pageProtocol" part, then each one's data, as its binding computes
 * it (see PureComponentDataHandler) for the request's page params, as a "componentData" part
 * (success "false" when it has none).
 */
public final class LayoutProtocolHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.alibaba.cybert.getLayoutProtocols";
    public static final String STREAM = "mtop.alibaba.cbu.app.workbench.ssrrender";

    /** The scene table: scene name -> page protocol (without pageId and sceneName). */
    private static final Map<String, JSONObject> SCENES = new ConcurrentHashMap<>();

    static {
        // An offer list page: a summary of the offers that match the page's keyword, then the list
        // of those offers, a page at a time, shown from the cache first.
        defineScene("cyber_offer_list", "{\"name\":\"cyber_offer_list\",\"title\":\"Offers\","
                + "\"spmb\":\"cyber_offer_list\",\"pageLayoutType\":\"list\",\"components\":["
                + "{\"id\":\"offer_summary\",\"componentType\":\"cyber_offer_summary\",\"renderType\":\"dinamic\","
                + "\"version\":\"1\",\"templateUrl\":\"https://templates.cyber.example/cyber_offer_summary.zip\","
                + "\"dataBinding\":{\"apiName\":\"" + PureComponentDataHandler.API + "\","
                + "\"apiVersion\":\"1.0\",\"param\":{\"componentId\":\"offer_summary\",\"keyword\":\"${keyword}\"}}},"
                + "{\"id\":\"offer_list\",\"componentType\":\"CyberTList\",\"renderType\":\"native\",\"version\":\"1\","
                + "\"dataBinding\":{\"apiName\":\"" + PureComponentDataHandler.API + "\",\"apiVersion\":\"1.0\","
                + "\"param\":{\"componentId\":\"offer_list\",\"keyword\":\"${keyword}\",\"pageSize\":\"3\"}},"
                + "\"extraInfo\":{\"dataLoadStrategy\":\"loadDataWithCache\",\"dataMapping\":{\"list\":\"$offers\"},"
                + "\"bizMapping\":{\"bizKey\":\"cellType\"},\"cellMapping\":{\"offer\":\"cyber_offer_card\"}},"
                + "\"children\":[{\"id\":\"offer_card\",\"componentType\":\"cyber_offer_card\",\"renderType\":\"dinamic\","
                + "\"version\":\"1\",\"arrangement\":\"grid\","
                + "\"templateUrl\":\"https://templates.cyber.example/cyber_offer_card.zip\"}]}]}");
    }

    /** Adds or replaces a scene in the table. */
    public static void defineScene(String scene, String json) {
        SCENES.put(scene, JSON.parseObject(json));
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String sceneName = in.getString("sceneName");
        JSONObject scene = sceneName == null ? null : SCENES.get(sceneName);
        if (scene == null) {
            return LocalMtopServer.error(request, "FAIL_BIZ_SCENE_NOT_FOUND", "scene not configured", 200);
        }
        JSONObject protocol = JSON.parseObject(scene.toJSONString());
        protocol.put("pageId", sceneName);
        protocol.put("sceneName", sceneName);
        if (!STREAM.equalsIgnoreCase(request.getApiName())) {
            return LocalMtopServer.success(request, protocol);
        }
        JSONObject params = LocalMtopServer.jsonObject(in.get("param"), new JSONObject());
        List<JSONObject> parts = new ArrayList<>();
        JSONArray components = protocol.getJSONArray("components");
        for (int i = 0; components != null && i < components.size(); i++) {
            JSONObject component = components.getJSONObject(i);
            JSONObject binding = component.getJSONObject("dataBinding");
            if (binding != null) {
                component.put("supportSSR", true);
                JSONObject data = PureComponentDataHandler.compute(resolve(binding.getJSONObject("param"), params));
                JSONObject part = part("componentData", component.getString("componentType"), data);
                if (data == null) {
                    part.put("success", "false");
                }
                parts.add(part);
            }
        }
        parts.add(0, part("pageProtocol", null, protocol));
        return LocalMtopServer.stream(request, parts);
    }

    private static JSONObject part(String type, String name, JSONObject data) {
        JSONObject part = new JSONObject();
        part.put("type", type);
        part.put("name", name);
        part.put("data", data == null ? null : data.toJSONString());
        return part;
    }

    /** The binding's params with each "${key}" value replaced by the page param of that key. */
    private static JSONObject resolve(JSONObject binding, JSONObject params) {
        JSONObject out = new JSONObject();
        if (binding != null) {
            for (Map.Entry<String, Object> e : binding.entrySet()) {
                String v = String.valueOf(e.getValue());
                out.put(e.getKey(), v.startsWith("${") && v.endsWith("}") ? params.getString(v.substring(2, v.length() - 1)) : v);
            }
        }
        return out;
    }
}
