// Stand-in for the gateway's clock (mtop.common.getTimestamp): the server's time.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopResponse;

/** Answers t: the server's time in milliseconds (this machine's clock). */
public final class ServerTimeHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.common.getTimestamp";

    @Override
    public MtopResponse handle(MtopContext context) {
        JSONObject out = new JSONObject();
        out.put("t", System.currentTimeMillis());
        return LocalMtopServer.success(context.mtopRequest, out);
    }
}
