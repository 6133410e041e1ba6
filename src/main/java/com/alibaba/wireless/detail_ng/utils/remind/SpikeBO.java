/*
 * Queries and sets an offer's reminder subscription for an activity, picking one of two backends
 * by dType. When dType is "hpny", it calls a gateway API through NetService with JSON-encoded
 * params. For any other value, it sends a QuerySpikeRequest or SpikeRequest through AliApiProxy.
 * Each handled response updates isRemind and is delivered to a ResonseCallback through
 * handler.post. dType and the timestamp and topic fields are public and are read at call time, so
 * they must be set before queryStatus or remind. When a reserve call reports no login and
 * checkSession is set, the object registers as its own login listener and keeps the callback in
 * tempCal until success() reruns remind.
 */
package com.alibaba.wireless.detail_ng.utils.remind;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.AliApiProxy;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.util.Handler_;

import java.util.HashMap;

/**
 * 秒杀提醒接口
 *
 */
public class SpikeBO implements LoginListener {

    /**
     * Offer id sent in every request: as a long in the normal paths and as a JSON number in the
     * hpny params.
     */
    private final long id;
    /**
     * In the normal paths this is parsed with Long.valueOf, so it must be numeric there. The hpny
     * paths send the string unchanged.
     */
    private final String actId;
    /**
     * Together with actId it must be non-empty, or checkValid makes queryStatus and remind return
     * without calling the callback.
     */
    private final String key;
    /**
     * Read only by normalRemind, to decide whether a not-logged-in reply starts a login or fails
     * with code 1.
     */
    private final boolean checkSession;

    /**
     * One proxy per instance, used only by normalQuery and normalRemind. The hpny paths use
     * NetService instead.
     */
    private final AliApiProxy proxy;

    /**
     * Every callback is posted through this handler rather than invoked directly from the network
     * listener.
     */
    private final Handler_ handler;


    /**
     * Sent only by normalRemind when the server says the reminder already exists. That path also
     * sets isRemind to true, so this failure still leaves the reminder on.
     */
    public static final int ALREAD_ERROR = 1001;
    /**
     * Used for a null result, null response data, or an hpny result that is not a JSONObject.
     * Other failures report -1 or 1.
     */
    public static final int SYSTEM_ERROR = 1000;
    /**
     * Written in the network listener before the callback is posted, so onDone can read the new
     * value through isRemind().
     */
    private boolean isRemind = false;

    public static final String SCENE_HPNY = "hpny";

    /**
     * Equal to SCENE_HPNY selects the gateway methods. Null or any other value selects the normal
     * methods.
     */
    public String dType;
    /**
     * Sent twice in hpny requests: once as the top-level activityStartTimestamp and once inside
     * the extra JSON.
     */
    public String activityStartTimestamps;
    public String activityEndTimestamps;
    public String topicId;

    /**
     * For each response that arrives with a non-null callback, exactly one of these is posted. The
     * exception is the login branch of normalRemind, which defers the callback instead.
     */
    public interface ResonseCallback {
        /**
         * 请求完成后
         *
         * @param bo 当前提醒实体对象
         */
        void onDone(SpikeBO bo);

        /**
         * 请求失败后
         *
         * @param bo 当前提醒实体对象
         * @param errorCode 错误码
         */
        void onFail(SpikeBO bo, int errorCode);
    }


    /**
     * Only stores the values and creates the proxy. dType and the hpny fields must be assigned
     * separately afterwards.
     */
    public SpikeBO(long id, String actId, String key, boolean checkSession) {
        super();
        this.id = id;
        this.actId = actId;
        this.key = key;
        this.checkSession = checkSession;

        proxy = new AliApiProxy();
        handler = Handler_.getInstance();
    }

    /**
     * If actId or key is empty, the call returns without any request or callback.
     */
    public void queryStatus(final ResonseCallback callback) {
        if (!checkValid()) {
            return;
        }
        if (SCENE_HPNY.equals(dType)) {
            hpnyQuery(callback);
        } else {
            normalQuery(callback);
        }
    }

    /**
     * Every failure here reports -1: a null result, an errCode other than SUCCESS, null response
     * data, or null inner data.
     */
    private void normalQuery(final ResonseCallback cal) {
        QuerySpikeRequest request = new QuerySpikeRequest();

        request.setOfferId(id);
        if (!TextUtils.isEmpty(actId)) {
            request.setActivityId(Long.valueOf(actId));
        }
        request.setSceneKey(key);
        proxy.asyncApiCall(request, QuerySpikeResponse.class, new NetDataListener() {

            @Override
            public void onDataArrive(NetResult result) {
                // Returning before any checks means a null callback also leaves isRemind
                // unchanged.
                if (cal == null) {
                    return;
                }
                if (result == null || !"SUCCESS".equals(result.errCode)) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            cal.onFail(SpikeBO.this, -1);
                        }
                    });
                } else {
                    // The cast holds because QuerySpikeResponse.class is the type passed to
                    // asyncApiCall.
                    if (result.getData() != null) {
                        QuerySpikeResponseData data = ((QuerySpikeResponse) result.getData())
                                .getData();
                        if (data != null) {
                            isRemind = data.isResult();
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    cal.onDone(SpikeBO.this);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    cal.onFail(SpikeBO.this, -1);
                                }
                            });
                        }
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                cal.onFail(SpikeBO.this, -1);
                            }
                        });
                    }

                }
            }

            @Override
            public void onProgress(String done, int current, int total) {

            }

        });
    }

    /**
     * The params value is a JSON string whose extra field is itself a serialized JSON string, so
     * extra arrives as a quoted string inside params, not as a nested object. In it, activityId is
     * sent as a string and offerId as a number.
     */
    private void hpnyQuery(final ResonseCallback cal) {
        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.mbox.fc.common.gateway";
        api.put("fcGroup", "offer-cbu");
        api.put("fcName", "offerdetail-service");
        api.put("serviceName", "querySubscribeService");
        api.put("activityStartTimestamp", activityStartTimestamps);

        JSONObject object = new JSONObject();
        object.put("activityId", actId);
        object.put("offerId", id);

        JSONObject extra = new JSONObject();
        extra.put("activityStartTimestamps", activityStartTimestamps);
        extra.put("calendar", 1);
        extra.put("topicId", topicId);
        extra.put("activityEndTimestamps", activityEndTimestamps);

        object.put("extra", extra.toJSONString());

        api.put("params", object.toJSONString());
        NetRequest request = new NetRequest(api, MtopResponseData.class);

        // Unlike the normal paths, this goes through the shared NetService rather than this
        // instance's proxy.
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, new NetDataListener() {

            @Override
            public void onDataArrive(NetResult result) {
                if (cal == null) {
                    return;
                }

                if (result == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cal.onFail(SpikeBO.this, SYSTEM_ERROR);
                        }
                    });
                    return;
                }

                if (result.isSuccess() && result.getData() != null) {
                    // The payload is read as a map, and its "result" entry is the part the
                    // branches below inspect.
                    Object data = ((HashMap) ((MtopResponseData) result.data).getData()).get("result");
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        // Worked cases: success=true with subscribe=true gives isRemind true;
                        // success=true with subscribe=false gives false, and both call onDone.
                        // success=false calls onFail(-1) and leaves isRemind as it was.
                        if (json.getBoolean("success") && json.getBoolean("subscribe")) {
                            isRemind = true;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cal.onDone(SpikeBO.this);
                                }
                            });
                        } else if (json.getBoolean("success")) {
                            isRemind = false;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cal.onDone(SpikeBO.this);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cal.onFail(SpikeBO.this, -1);
                                }
                            });
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cal.onFail(SpikeBO.this, SYSTEM_ERROR);
                            }
                        });
                    }
                } else {
                    // Covers a reply where isSuccess() is false or getData() is null. Either case
                    // reports -1, not SYSTEM_ERROR.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cal.onFail(SpikeBO.this, -1);
                        }
                    });
                }
            }

            @Override
            public void onProgress(String done, int current, int total) {

            }
        });
    }

    /**
     * Sends a SpikeRequest but parses the reply into QuerySpikeResponse, so both calls are
     * expected to share one reply shape.
     */
    private void normalRemind(final ResonseCallback cal) {
        SpikeRequest request = new SpikeRequest();
        request.setOfferId(id);
        if (!TextUtils.isEmpty(actId)) {
            request.setActivityId(Long.valueOf(actId));
        }
        request.setSceneKey(key);

        proxy.asyncApiCall(request, QuerySpikeResponse.class, new NetDataListener() {

            @Override
            public void onDataArrive(NetResult result) {
                // Any earlier stored callback is cleared on every reply, even when cal is null.
                // The login branch below stores cal again after this point.
                tempCal = null;
                if (cal == null) {
                    return;
                }

                if (result == null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            cal.onFail(SpikeBO.this, SYSTEM_ERROR);
                        }
                    });
                    return;
                }

                // A SUCCESS reply with a null outer response falls to the final else and reports
                // 1. A SUCCESS reply with null inner data reports SYSTEM_ERROR.
                if ("SUCCESS".equals(result.errCode) && result.getData() != null) {
                    QuerySpikeResponseData data = ((QuerySpikeResponse) result.getData())
                            .getData();
                    if (data == null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                cal.onFail(SpikeBO.this, SYSTEM_ERROR);
                            }
                        });
                        return;
                    }
                    isRemind = data.isResult();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            cal.onDone(SpikeBO.this);
                        }
                    });
                } else if ("FAIL_BIZ_NOT_LOGIN".equals(result.errCode) && checkSession) {
                    // No callback is posted in this branch. The caller hears back only after
                    // success() reruns remind. If checkSession is false, the same errCode falls
                    // through and reports 1.
                    AliMemberHelper.getService().addLoginListener(SpikeBO.this);
                    AliMemberHelper.getService().login(true);
                    tempCal = cal;
                } else if ("FAIL_BIZ_ALREAD_RESERVED".equals(result.errCode)) {
                    isRemind = true;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            cal.onFail(SpikeBO.this, ALREAD_ERROR);
                        }
                    });
                } else {
                    // Any other errCode, including an unhandled not-logged-in reply, reports 1
                    // rather than -1.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cal.onFail(SpikeBO.this, 1);
                        }
                    });
                }
            }

            @Override
            public void onProgress(String done, int current, int total) {

            }

        });
    }

    /**
     * Differs from hpnyQuery in four ways: it calls subscribeService, sets NEED_ECODE and
     * NEED_SESSION, requires backendRet.success as well, and reports 1 instead of -1. It never
     * starts a login and never sets isRemind to false.
     */
    private void hpnyRemind(final ResonseCallback cal) {
        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.mbox.fc.common.gateway";
        api.NEED_ECODE = true;
        api.NEED_SESSION = true;
        api.put("fcGroup", "offer-cbu");
        api.put("fcName", "offerdetail-service");
        api.put("serviceName", "subscribeService");
        api.put("activityStartTimestamp", activityStartTimestamps);

        JSONObject object = new JSONObject();
        object.put("activityId", actId);
        object.put("offerId", id);

        JSONObject extra = new JSONObject();
        extra.put("activityStartTimestamps", activityStartTimestamps);
        extra.put("calendar", 1);
        extra.put("topicId", topicId);
        extra.put("activityEndTimestamps", activityEndTimestamps);

        object.put("extra", extra.toJSONString());

        api.put("params", object.toJSONString());
        NetRequest request = new NetRequest(api, MtopResponseData.class);

        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, new NetDataListener() {

            @Override
            public void onDataArrive(NetResult result) {
                if (cal == null) {
                    return;
                }

                if (result == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cal.onFail(SpikeBO.this, SYSTEM_ERROR);
                        }
                    });
                    return;
                }

                if (result.isSuccess() && result.getData() != null) {
                    Object data = ((HashMap) ((MtopResponseData) result.data).getData()).get("result");
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        // A missing backendRet makes the condition below false, so the reply
                        // reports onFail(1).
                        JSONObject backendRet = json.getJSONObject("backendRet");
                        if (json.getBoolean("success") && backendRet != null && backendRet.getBoolean("success")) {
                            isRemind = true;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cal.onDone(SpikeBO.this);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cal.onFail(SpikeBO.this, 1);
                                }
                            });
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cal.onFail(SpikeBO.this, SYSTEM_ERROR);
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cal.onFail(SpikeBO.this, 1);
                        }
                    });
                }
            }

            @Override
            public void onProgress(String done, int current, int total) {

            }
        });
    }

    /**
     * Uses the same validity check and dType dispatch as queryStatus. A reminder can be set
     * without first querying its status.
     */
    public void remind(final ResonseCallback callback) {
        if (!checkValid()) {
            return;
        }
        if (SCENE_HPNY.equals(dType)) {
            hpnyRemind(callback);
        } else {
            normalRemind(callback);
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either value in actId or key blocks every
     * request.
     */
    private boolean checkValid() {
        if (!TextUtils.isEmpty(actId) && !TextUtils.isEmpty(key)) {
            return true;
        }
        return false;
    }

    /**
     * Stays false until a reply sets it, so it reflects the last handled response, not the
     * server's current state.
     */
    public boolean isRemind() {
        return isRemind;
    }

    /**
     * Non-null only between normalRemind's not-logged-in branch and the next reply or success().
     */
    private ResonseCallback tempCal;

    /**
     * Reruns remind with the callback saved at the login prompt. If no login was pending, tempCal
     * is null and nothing is sent.
     */
    @Override
    public void success() {
        // Reading and clearing before rerunning means a second success() call sends no duplicate
        // request.
        ResonseCallback cal = tempCal;
        tempCal = null;
        if (cal != null) {
            remind(cal);
        }
    }

    /**
     * A cancelled login leaves tempCal set and posts no callback. The next normalRemind reply or
     * success() clears it.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void failured() {

    }

    @Override
    public boolean isOnlyCallback() {

        return false;
    }

    @Override
    public void weedout() {

    }
}
