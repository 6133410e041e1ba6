// Stand-in for the gateway's RPA task service, task side (mtop.1688.next.rpa.task.info.get / .rpa.task.end / .rpa.upstream.msg.send): reads the tasks RpaTaskHandler started, in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * info.get answers a task's state: {status, desktopCreateTime, params}. A running task gets a cloud
 * desktop the first time it is asked for (an id, a fresh connection ticket and the creation time in
 * epoch ms) and answers status "RUNNING" with params {taskId, taskName, channel, desktopId, ticket};
 * an ended task answers the status it was ended with and params {taskId, failReason}, without a
 * desktop. end takes taskId, status and failReason and stops a running task. upstream.msg.send
 * keeps the phone's message (action, params with its taskId, userId, utdid, timestamp) for its task.
 * An unknown taskId answers FAIL_BIZ_TASK_NOT_FOUND; a message without action, FAIL_BIZ_PARAM_ERROR.
 */
public final class RpaTaskInfoHandler implements LocalMtopServer.Handler {
    public static final String INFO = "mtop.1688.next.rpa.task.info.get";
    public static final String END = "mtop.1688.next.rpa.task.end";
    public static final String UPSTREAM = "mtop.1688.next.rpa.upstream.msg.send";
    public static final String NOT_FOUND = "FAIL_BIZ_TASK_NOT_FOUND";

    /** taskId -> its desktop (desktopId, ticket, createTime). */
    private static final Map<String, JSONObject> DESKTOPS = new LinkedHashMap<>();
    /** taskId -> how it ended (status, failReason). */
    private static final Map<String, JSONObject> ENDED = new LinkedHashMap<>();
    /** Messages from the phone, oldest first. */
    private static final List<JSONObject> MESSAGES = new ArrayList<>();
    private static final AtomicInteger DESKTOP_SEQ = new AtomicInteger();

    /** The messages the phone sent about this task (copies), oldest first. */
    public static synchronized List<JSONObject> messages(String taskId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : MESSAGES) {
            if (taskId != null && taskId.equals(m.getString("taskId"))) {
                out.add((JSONObject) m.clone());
            }
        }
        return out;
    }

    /** How the task ended (status, failReason), or null while it runs or when unknown. */
    public static synchronized JSONObject ended(String taskId) {
        JSONObject e = ENDED.get(taskId);
        return e == null ? null : (JSONObject) e.clone();
    }

    public static synchronized void clearTasks() {
        DESKTOPS.clear();
        ENDED.clear();
        MESSAGES.clear();
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject data = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String api = request.getApiName();
        synchronized (RpaTaskInfoHandler.class) {
            if (UPSTREAM.equalsIgnoreCase(api)) {
                return upstream(request, data);
            }
            String taskId = data.getString("taskId");
            if (taskId == null || taskId.isEmpty()) {
                taskId = LocalMtopServer.jsonObject(data.get("params"), new JSONObject()).getString("taskId");
            }
            JSONObject running = taskId == null ? null : RpaTaskHandler.find(taskId);
            if (running == null && (taskId == null || !ENDED.containsKey(taskId))) {
                return LocalMtopServer.error(request, NOT_FOUND, "no task " + taskId, 200);
            }
            if (END.equalsIgnoreCase(api)) {
                if (running == null) {
                    return LocalMtopServer.error(request, NOT_FOUND, "task " + taskId + " already ended", 200);
                }
                RpaTaskHandler.end(taskId);
                JSONObject how = new JSONObject();
                how.put("status", empty(data.getString("status")) ? "FAIL" : data.getString("status"));
                how.put("failReason", data.getString("failReason"));
                ENDED.put(taskId, how);
                DESKTOPS.remove(taskId);
                JSONObject answer = new JSONObject();
                answer.put("success", true);
                answer.put("taskId", taskId);
                return LocalMtopServer.success(request, answer);
            }
            JSONObject answer = new JSONObject();
            JSONObject params = new JSONObject();
            params.put("taskId", taskId);
            if (running == null) {
                JSONObject how = ENDED.get(taskId);
                answer.put("status", how.getString("status"));
                answer.put("desktopCreateTime", "");
                params.put("failReason", how.getString("failReason"));
            } else {
                JSONObject desktop = DESKTOPS.get(taskId);
                if (desktop == null) {
                    desktop = new JSONObject();
                    desktop.put("desktopId", "wuying-desktop-" + DESKTOP_SEQ.incrementAndGet());
                    desktop.put("ticket", UUID.randomUUID().toString());
                    desktop.put("createTime", String.valueOf(System.currentTimeMillis()));
                    DESKTOPS.put(taskId, desktop);
                }
                answer.put("status", "RUNNING");
                answer.put("desktopCreateTime", desktop.getString("createTime"));
                params.put("taskName", running.getString("taskName"));
                params.put("channel", running.getString("channel"));
                params.put("desktopId", desktop.getString("desktopId"));
                params.put("ticket", desktop.getString("ticket"));
            }
            answer.put("params", params);
            return LocalMtopServer.success(request, answer);
        }
    }

    private static MtopResponse upstream(MtopRequest request, JSONObject data) {
        String action = data.getString("action");
        if (empty(action)) {
            return LocalMtopServer.error(request, RpaTaskHandler.PARAM_ERROR, "action is required", 200);
        }
        JSONObject params = LocalMtopServer.jsonObject(data.get("params"), new JSONObject());
        JSONObject message = new JSONObject();
        message.put("action", action);
        message.put("taskId", params.getString("taskId"));
        message.put("params", params);
        message.put("userId", data.getString("userId"));
        message.put("utdid", data.getString("utdid"));
        message.put("timestamp", data.getString("timestamp"));
        MESSAGES.add(message);
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("received", MESSAGES.size());
        return LocalMtopServer.success(request, answer);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
