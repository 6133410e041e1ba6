// Stand-in for the gateway's address service (mtop.1688.next.xhs.address.get): the areas under a parent, from addresses.json beside this class.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The request's upper names the parent area: "1" is the country (its provinces), else an area's
 * code (its children). Each area answers code, name and isLeafFlag (no children). A missing or
 * unknown upper gets the gateway's parameter error.
 */
public final class AddressHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.1688.next.xhs.address.get";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject data = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String upper = data.getString("upper");
        JSONArray children = upper == null ? null : "1".equals(upper) ? tree() : childrenOf(tree(), upper);
        if (children == null) {
            return LocalMtopServer.error(request, "FAIL_BIZ_PARAM_ERROR", "unknown upper: " + upper, 200);
        }
        JSONArray result = new JSONArray();
        for (Object o : children) {
            JSONObject area = (JSONObject) o;
            result.add(new JSONObject().fluentPut("code", area.getString("code")).fluentPut("name", area.getString("name"))
                    .fluentPut("isLeafFlag", area.getJSONArray("children") == null));
        }
        return LocalMtopServer.success(request, new JSONObject().fluentPut("result", result));
    }

    private static JSONArray childrenOf(JSONArray areas, String code) {
        if (areas == null) {
            return null;
        }
        for (Object o : areas) {
            JSONObject area = (JSONObject) o;
            if (code.equals(area.getString("code"))) {
                return area.getJSONArray("children") == null ? new JSONArray() : area.getJSONArray("children");
            }
            JSONArray found = childrenOf(area.getJSONArray("children"), code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JSONArray tree() {
        try (InputStream in = AddressHandler.class.getResourceAsStream("addresses.json")) {
            return JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("addresses.json unreadable", e);
        }
    }
}
