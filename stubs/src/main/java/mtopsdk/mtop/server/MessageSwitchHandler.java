// Stand-in for the gateway's message switch service (mtop.1688.aiapp.message.switch.query / .save): keeps each user's switches in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The switches belong to the caller (the signed-in user id, or the anonymous caller); a switch never
 * saved is on. query answers {data: {notice_total_switch: on, ...every saved switch}, responseSuccess: true}.
 * save takes type (the switch's name) and flag ("true" or "false") and keeps it: {responseSuccess: true};
 * a save without a type or with another flag keeps nothing and answers {responseSuccess: false}.
 */
public final class MessageSwitchHandler implements LocalMtopServer.Handler {
    public static final String QUERY = "mtop.1688.aiapp.message.switch.query";
    public static final String SAVE = "mtop.1688.aiapp.message.switch.save";
    private static final String TOTAL = "notice_total_switch";

    /** owner -> (switch name -> on). */
    private static final Map<String, Map<String, Boolean>> SWITCHES = new ConcurrentHashMap<>();

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        String owner = context.mtopInstance == null ? null : context.mtopInstance.getUserId();
        Map<String, Boolean> switches = SWITCHES.computeIfAbsent(owner == null ? "" : owner,
                key -> new ConcurrentHashMap<>());
        JSONObject answer = new JSONObject();
        if (SAVE.equalsIgnoreCase(request.getApiName())) {
            JSONObject params = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
            String type = params.getString("type");
            String flag = params.getString("flag");
            boolean valid = type != null && !type.isEmpty() && ("true".equals(flag) || "false".equals(flag));
            if (valid) {
                switches.put(type, Boolean.parseBoolean(flag));
            }
            answer.put("responseSuccess", valid);
            return LocalMtopServer.success(request, answer);
        }
        JSONObject data = new JSONObject();
        data.put(TOTAL, true);
        data.putAll(switches);
        answer.put("data", data);
        answer.put("responseSuccess", true);
        return LocalMtopServer.success(request, answer);
    }
}
