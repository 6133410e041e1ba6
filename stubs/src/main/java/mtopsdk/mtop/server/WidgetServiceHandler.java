// Stand-in for the gateway's widget service (mtop.taobao.widgetService.getJsonComponent): the message box's "sendCard" function keeps the card as a message between two login ids, in memory; the detail page's "odPhoneNumber" component answers a seller's phone number from the offer data.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves component "mboxFnService:mboxFnService", method "execute", function "sendCard": the card
 * (bizName, templateId, templateData) goes from senderLoginId to receiverLoginId and is kept as a
 * message; the answer carries the message's id and parties. Other components or functions, and a
 * card without sender, receiver or template, are refused.
 */
public final class WidgetServiceHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.taobao.widgetService.getJsonComponent";
    static final String MBOX_FN = "mboxFnService:mboxFnService";
    static final String PHONE = "odPhoneNumber:odPhoneNumber";

    private static final List<JSONObject> MESSAGES = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** Cards sent so far, oldest first (copies). */
    public static List<JSONObject> messages() {
        synchronized (MESSAGES) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : MESSAGES) {
                out.add((JSONObject) m.clone());
            }
            return out;
        }
    }

    /** Cards whose receiver is this login id, oldest first. */
    public static List<JSONObject> inbox(String loginId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : messages()) {
            if (loginId != null && loginId.equals(m.getString("receiverLoginId"))) {
                out.add(m);
            }
        }
        return out;
    }

    public static void clearMessages() {
        MESSAGES.clear();
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject data = LocalMtopServer.jsonObject(request.getData(), null);
        if (data != null && PHONE.equals(data.getString("cid"))) {
            return phone(request, LocalMtopServer.jsonObject(data.get("params"), new JSONObject()).getString("memberId"));
        }
        if (data == null || !MBOX_FN.equals(data.getString("cid"))) {
            return LocalMtopServer.error(request, "FAIL_SYS_API_NOT_FOUNDED", "component not served", 200);
        }
        JSONObject call = LocalMtopServer.jsonObject(data.get("params"), null);
        if (!"execute".equals(data.getString("methodName")) || call == null
                || !"sendCard".equals(call.getString("fnComponentId"))) {
            return LocalMtopServer.error(request, "FAIL_BIZ_FUNCTION_NOT_FOUND", "function not served", 200);
        }
        JSONObject card = LocalMtopServer.jsonObject(call.get("fnComponentParam"), null);
        if (card == null || empty(card.getString("senderLoginId")) || empty(card.getString("receiverLoginId"))
                || empty(card.getString("templateId"))) {
            return LocalMtopServer.error(request, "FAIL_BIZ_PARAM_ERROR", "card needs sender, receiver and templateId", 200);
        }
        JSONObject message = new JSONObject();
        synchronized (MESSAGES) {
            message.put("messageId", String.valueOf(MESSAGES.size() + 1));
            message.put("bizName", card.getString("bizName"));
            message.put("senderLoginId", card.getString("senderLoginId"));
            message.put("receiverLoginId", card.getString("receiverLoginId"));
            message.put("templateId", card.getString("templateId"));
            JSONObject templateData = LocalMtopServer.jsonObject(card.get("templateData"), null);
            message.put("templateData", templateData == null ? new JSONObject() : templateData);
            MESSAGES.add(message);
        }
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("messageId", message.getString("messageId"));
        answer.put("senderLoginId", message.getString("senderLoginId"));
        answer.put("receiverLoginId", message.getString("receiverLoginId"));
        return LocalMtopServer.success(request, answer);
    }

    /** The phone number the seller (memberId) gives in its offers; no phoneNum when it gives none. */
    private static MtopResponse phone(MtopRequest request, String memberId) {
        JSONObject answer = new JSONObject();
        for (JSONObject offer : OfferData.all()) {
            if (memberId != null && memberId.equals(offer.getString("memberId")) && offer.getString("sellerPhone") != null) {
                answer.put("phoneNum", offer.getString("sellerPhone"));
            }
        }
        return LocalMtopServer.success(request, answer);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A JSON object given as text, map or object; null otherwise. */
}
