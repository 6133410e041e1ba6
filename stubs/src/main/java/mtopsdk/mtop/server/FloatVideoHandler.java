// Stand-in for the gateway's floating video service (mtop.alibaba.wireless.live.queryFloatVideo): a page's floating video, from the live room of the offer in the offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * For the request's offerId: when the offer has a live room ("live" in offers.json) the answer's
 * "video" is that room's stream (living) or replay, its cover, the room link (with the offer and
 * the request's scene) and its track info, and "highlights" its selling point. An offer without a
 * room (or no offer) gets an answer without "video".
 */
public final class FloatVideoHandler implements LocalMtopServer.Handler {
    public static final String API = "mtop.alibaba.wireless.live.queryFloatVideo";
    static final String ROOM_PAGE = "https://live.m.1688.com/room.html?liveId=";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject params = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        String offerId = params.getString("offerId");
        JSONObject offer = offerId == null ? null : OfferData.byId(offerId);
        JSONObject live = offer == null ? null : offer.getJSONObject("live");
        JSONObject answer = new JSONObject();
        if (live == null) {
            return LocalMtopServer.success(request, answer);
        }
        boolean living = live.getBooleanValue("living");
        String liveId = live.getString("liveId");
        JSONObject video = new JSONObject();
        video.put("offerId", offerId);
        video.put("liveId", liveId);
        video.put("userId", offer.getString("memberId"));
        video.put("type", living ? "live" : "replay");
        video.put("living", living);
        video.put("liveUrl", live.getString("streamUrl"));
        video.put("replayUrl", live.getString("replayUrl"));
        video.put("offsetTime", 0);
        video.put("coverImg", live.getString("cover"));
        video.put("linkUrl", ROOM_PAGE + liveId + "&offerId=" + offerId + "&scene=" + params.getString("scene"));
        JSONObject vvArgs = new JSONObject();
        vvArgs.put("liveId", liveId);
        vvArgs.put("offerId", offerId);
        JSONObject trackInfo = new JSONObject();
        trackInfo.put("vvArgs", vvArgs);
        video.put("trackInfo", trackInfo);
        answer.put("video", video);
        answer.put("highlights", live.getString("highlights"));
        return LocalMtopServer.success(request, answer);
    }
}
