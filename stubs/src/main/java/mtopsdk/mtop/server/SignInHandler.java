// Stand-in for the sign-in side of the gateway (com.taobao.mtop.login.scan.syncLoginInfo, mtop.1688.wireless.clearCookie): sign-in is not rebuilt, these plain answers let the app's code run.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * syncLoginInfo takes the user's answer (state 1 confirm, 0 refuse) for a scanned QR code's login
 * token: result true for a token with either state, else false. clearCookie answers success with
 * no cookies to write back (the sign-in stand-in sets none in the web views).
 */
public final class SignInHandler implements LocalMtopServer.Handler {
    public static final String SCAN_SYNC = "com.taobao.mtop.login.scan.syncLoginInfo";
    public static final String CLEAR_COOKIE = "mtop.1688.wireless.clearCookie";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject out = new JSONObject();
        if (SCAN_SYNC.equalsIgnoreCase(request.getApiName())) {
            String token = in.getString("token");
            String state = in.getString("state");
            out.put("result", token != null && !token.isEmpty() && ("0".equals(state) || "1".equals(state)));
        } else {
            out.put("success", true);
            out.put("cookieList", new JSONArray());
        }
        return LocalMtopServer.success(request, out);
    }
}
