// Stand-in for the gateway's mailbox service (mtop.1688.app.mailbox.pullMessage / .refreshMailMark): the messages of each channel come from mailbox.json, read marks are kept in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * pullMessage takes a channelName and answers the caller's unread messages of that channel:
 * {messages: [...], totalCount: n}. refreshMailMark marks every message of the channel read for
 * the caller (the signed-in user id, or the anonymous caller). A request without channelName
 * answers FAIL_BIZ_PARAM_ERROR; an unknown channel has no messages.
 */
public final class MailboxHandler implements LocalMtopServer.Handler {
    public static final String PULL = "mtop.1688.app.mailbox.pullMessage";
    public static final String MARK_READ = "mtop.1688.app.mailbox.refreshMailMark";

    private static final JSONObject MAILBOX = load();
    /** owner + "/" + channel -> ids of the messages read. */
    private static final Map<String, Set<String>> READ = new ConcurrentHashMap<>();

    private static JSONObject load() {
        try (InputStream in = MailboxHandler.class.getResourceAsStream("mailbox.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("mailbox.json is missing", e);
        }
    }

    public static void clearReadMarks() {
        READ.clear();
    }

    /** How many messages of every channel the caller (a user id, or "" for the anonymous caller) has not read. */
    static int unread(String owner) {
        int count = 0;
        for (String channel : MAILBOX.keySet()) {
            Set<String> read = READ.getOrDefault(owner + "/" + channel, Set.of());
            for (Object message : MAILBOX.getJSONArray(channel)) {
                count += read.contains(((JSONObject) message).getString("id")) ? 0 : 1;
            }
        }
        return count;
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject params = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String channel = params.getString("channelName");
        if (channel == null || channel.isEmpty()) {
            return LocalMtopServer.error(request, RpaTaskHandler.PARAM_ERROR, "channelName is required", 200);
        }
        String owner = context.mtopInstance == null ? null : context.mtopInstance.getUserId();
        Set<String> read = READ.computeIfAbsent((owner == null ? "" : owner) + "/" + channel,
                k -> ConcurrentHashMap.newKeySet());
        JSONArray all = MAILBOX.getJSONArray(channel);
        JSONArray unread = new JSONArray();
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject message = all.getJSONObject(i);
            if (!read.contains(message.getString("id"))) {
                unread.add(message);
            }
        }
        JSONObject answer = new JSONObject();
        if (MARK_READ.equalsIgnoreCase(request.getApiName())) {
            for (int i = 0; i < unread.size(); i++) {
                read.add(unread.getJSONObject(i).getString("id"));
            }
            answer.put("success", true);
            answer.put("marked", unread.size());
            return LocalMtopServer.success(request, answer);
        }
        answer.put("messages", unread);
        answer.put("totalCount", unread.size());
        return LocalMtopServer.success(request, answer);
    }
}
