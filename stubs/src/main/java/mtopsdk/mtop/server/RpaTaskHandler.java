// Stand-in for the gateway's RPA task service (mtop.1688.next.rpa.task.create / mtop.1688.next.running.task.clear): keeps the running cloud-desktop tasks in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.LinkedHashMap;

/**
 * create takes a taskName (the scene code) and extraData (JSON text; its "channel" is kept) and
 * starts a task for the caller (the signed-in user id, or the anonymous caller): the answer is
 * {success: true, taskId}; a create without taskName answers FAIL_BIZ_PARAM_ERROR.
 * clear ends the caller's running tasks and answers {success: true, cleared: count}.
 */
public final class RpaTaskHandler implements LocalMtopServer.Handler {
    public static final String CREATE = "mtop.1688.next.rpa.task.create";
    public static final String CLEAR = "mtop.1688.next.running.task.clear";
    public static final String PARAM_ERROR = "FAIL_BIZ_PARAM_ERROR";

    /** taskId -> task (owner, taskName, channel), in start order. */
    private static final Map<String, JSONObject> RUNNING = new LinkedHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** The running tasks (copies), oldest first. */
    public static synchronized List<JSONObject> running() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject task : RUNNING.values()) {
            out.add((JSONObject) task.clone());
        }
        return out;
    }

    public static synchronized void clearTasks() {
        RUNNING.clear();
    }

    /** The running task with this id (a copy), or null. */
    static synchronized JSONObject find(String taskId) {
        JSONObject task = RUNNING.get(taskId);
        return task == null ? null : (JSONObject) task.clone();
    }

    /** Stops the running task with this id; false when none runs. */
    static synchronized boolean end(String taskId) {
        return RUNNING.remove(taskId) != null;
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        String owner = context.mtopInstance == null ? null : context.mtopInstance.getUserId();
        owner = owner == null ? "" : owner;
        JSONObject params = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        synchronized (RpaTaskHandler.class) {
            JSONObject answer = new JSONObject();
            if (CLEAR.equalsIgnoreCase(request.getApiName())) {
                int cleared = 0;
                for (Iterator<JSONObject> it = RUNNING.values().iterator(); it.hasNext(); ) {
                    if (owner.equals(it.next().getString("owner"))) {
                        it.remove();
                        cleared++;
                    }
                }
                answer.put("success", true);
                answer.put("cleared", cleared);
                return LocalMtopServer.success(request, answer);
            }
            String taskName = params.getString("taskName");
            if (taskName == null || taskName.isEmpty()) {
                return LocalMtopServer.error(request, PARAM_ERROR, "taskName is required", 200);
            }
            JSONObject extra = LocalMtopServer.jsonObject(params.get("extraData"), new JSONObject());
            String taskId = String.format(Locale.ROOT, "rpa-%d-%s", SEQ.incrementAndGet(),
                    taskName.toLowerCase(Locale.ROOT));
            JSONObject task = new JSONObject();
            task.put("taskId", taskId);
            task.put("owner", owner);
            task.put("taskName", taskName);
            task.put("channel", extra.getString("channel"));
            RUNNING.put(taskId, task);
            answer.put("success", true);
            answer.put("taskId", taskId);
            return LocalMtopServer.success(request, answer);
        }
    }
}
