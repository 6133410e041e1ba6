// Stand-in for the gateway's page layout service (mtop.alibaba.cybert.getLayoutProtocols): a page's layout protocol by its scene name, from layouts.json beside this class.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;


/**
 * Answers the layout of the request's sceneName (else sceneCode): its components with their
 * templates, bindings and extra info. A scene without a layout is refused with
 * FAIL_BIZ_PAGE_NOT_FOUND.
 */
public final class LayoutProtocolHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.alibaba.cybert.getLayoutProtocols";
    public static final String NOT_FOUND = "FAIL_BIZ_PAGE_NOT_FOUND";
    private static JSONObject layouts;

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject data = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String scene = data.getString("sceneName");
        if (scene == null) {
            scene = data.getString("sceneCode");
        }
        JSONObject layout = scene == null ? null : layouts().getJSONObject(scene);
        if (layout == null) {
            return LocalMtopServer.error(request, NOT_FOUND, "no page for scene " + scene, 200);
        }
        return LocalMtopServer.success(request, layout);
    }

    private static synchronized JSONObject layouts() {
        if (layouts == null) {
            layouts = LocalMtopServer.resourceJson("layouts.json");
        }
        return (JSONObject) layouts.clone();
    }
}
