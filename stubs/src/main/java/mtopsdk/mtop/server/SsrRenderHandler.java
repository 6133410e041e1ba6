// Stand-in for the streamed page render service (mtop.alibaba.cbu.app.workbench.ssrrender): a scene's page layout (see LayoutProtocolHandler) with its components' data rendered on the server.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Streams the layout of the request's scene with every bound component rendered on the server:
 * the layout (those components marked supportSSR) as a "pageProtocol" part, then each one's data,
 * as its binding computes it (see PureComponentDataHandler) for the request's page params, as a
 * "componentData" part (success "false" when it has none). A scene without a layout is refused as
 * LayoutProtocolHandler refuses it.
 */
public final class SsrRenderHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.alibaba.cbu.app.workbench.ssrrender";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        MtopResponse layoutAnswer = new LayoutProtocolHandler().handle(context);
        if (!layoutAnswer.isApiSuccess()) {
            return layoutAnswer;
        }
        JSONObject layout = JSON.parseObject(new String(layoutAnswer.getBytedata(), StandardCharsets.UTF_8)).getJSONObject("data");
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject params = LocalMtopServer.jsonObject(in.get("param"), new JSONObject());
        List<JSONObject> parts = new ArrayList<>();
        JSONArray components = layout.getJSONArray("components");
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
        parts.add(0, part("pageProtocol", null, layout));
        return LocalMtopServer.stream(request, parts);
    }

    private static JSONObject part(String type, String name, JSONObject data) {
        JSONObject part = new JSONObject();
        part.put("type", type);
        part.put("name", name);
        part.put("data", data == null ? null : data.toJSONString());
        return part;
    }

    /**
     * The binding's params with each "${key}" value replaced by the page param of that key; a nested
     * "param" object's entries join them, as the component data service reads them.
     */
    private static JSONObject resolve(JSONObject binding, JSONObject params) {
        JSONObject out = new JSONObject();
        if (binding != null) {
            for (Map.Entry<String, Object> e : binding.entrySet()) {
                String v = String.valueOf(e.getValue());
                if (e.getValue() instanceof JSONObject) {
                    out.putAll(resolve((JSONObject) e.getValue(), params));
                } else {
                    out.put(e.getKey(), v.startsWith("${") && v.endsWith("}") ? params.getString(v.substring(2, v.length() - 1)) : v);
                }
            }
        }
        return out;
    }
}
