/*
 * Wraps favorite operations for one offer id: querying whether it is favorited, adding, removing
 * and editing tags, each sent as an asynchronous AliApiProxy call. The query, add and delete paths
 * post their callbacks through the shared Handler_ and update the cached isFav flag that isFav()
 * returns. queryFavStatus merges overlapping queries: callers queue in queryStatusCallbacks while
 * one request is in flight, and once a response has been handled, later calls are answered at once
 * with onDone(null). clearHasQueryStatus resets only the in-flight flag, not the arrived flag.
 */
package com.alibaba.wireless.detail_dx.fav;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.utils.fav.AddFavOfferRequest;
import com.alibaba.wireless.detail_ng.utils.fav.AddFavOfferResponseV2;
import com.alibaba.wireless.detail_ng.utils.fav.DelFavoriteRequestV2;
import com.alibaba.wireless.detail_ng.utils.fav.FavoriteEdittagRequest;
import com.alibaba.wireless.detail_ng.utils.fav.FavoriteEdittagResponse;
import com.alibaba.wireless.detail_ng.utils.fav.QueryOfferFavStatusRequest;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.AliApiProxy;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.opentracing.report.OTReporter;
import com.alibaba.wireless.util.Handler_;

import java.util.ArrayList;
import java.util.List;

public class FavBOV2 {

    public static final String FULL_FAV_STORAGE = "STORAGE_HAS_FULL";

    /**
     * Failure key passed to onFail when add gets a null result, when delete fails for any reason,
     * and when editTags reports a non-success ret.
     */
    public static final String SYSTEM_ERROR = "SYSTEM_ERROR";
    /**
     * Cached favorite state: set from the query response model, true after a successful add, false
     * after a successful delete.
     */
    private boolean isFav = false;
    /**
     * True once a status request has been sent; it blocks further requests until
     * clearHasQueryStatus resets it.
     */
    private boolean hasQueryStatus = false;
    /**
     * Set after a query response is handled, whatever its outcome; from then on, queryFavStatus
     * answers with onDone(null) even if that response had failed.
     */
    private boolean hasQueryDataArrive = false;
    private final long id;

    private final AliApiProxy proxy;
    private final Handler_ handler;
    /**
     * Callbacks waiting on the status query; each response notifies every callback queued so far,
     * and nothing in this class removes entries.
     */
    private List<ResonseCallbackV2> queryStatusCallbacks = new ArrayList<ResonseCallbackV2>();

    /**
     * The id serves as contentId for the status query and as the offer id for add, delete and tag
     * edits.
     */
    public FavBOV2(final long id) {
        this.id = id;
        proxy = new AliApiProxy();
        handler = Handler_.getInstance();
    }

    /**
     * Trace: a first call with A queues A and sends the request; a call with B before the response
     * only queues B; the response then notifies A and B on the handler; a later call with C gets
     * onDone(null) at once with no request.
     */
    public void queryFavStatus(final ResonseCallbackV2 v) {
        if (hasQueryDataArrive) {
            if (v != null) {
                v.onDone(null);
            }
            return;
        }

        if (v != null) {
            queryStatusCallbacks.add(v);
        }
        if (!hasQueryStatus) {
            hasQueryStatus = true;
            QueryOfferFavStatusRequest request = new QueryOfferFavStatusRequest();
            request.contentId = id;

            proxy.asyncApiCall(request, MtopResponseData.class, new NetDataListener() {
                @Override
                public void onDataArrive(final NetResult result) {
                    // Any errCode other than SUCCESS fails every queued callback with a null key
                    // and message.
                    if (!"SUCCESS".equals(result.errCode)) {
                        handler.post(() -> {
                            for (ResonseCallbackV2 v1 : queryStatusCallbacks) {
                                v1.onFail(null, null);
                            }
                        });
                    } else {
                        // On SUCCESS with no data, every queued callback gets onFail(null, null).
                        if (result.getData() != null) {
                            MtopResponseData data = (MtopResponseData)result.getData();
                            if (data.getModel() != null) {
                                // The model is cast to String and parsed with
                                // Boolean.parseBoolean, so only "true" (ignoring case) yields
                                // true; any other text yields false but still counts as done.
                                String isFavString = (String) data.getModel();
                                isFav = Boolean.parseBoolean(isFavString);
                                // Callbacks receive the raw NetResult, not the parsed flag; the
                                // parsed value is available through isFav().
                                handler.post(() -> {
                                    for (ResonseCallbackV2 v1 : queryStatusCallbacks) {
                                        v1.onDone(result);
                                    }

                                });
                            } else {
                                handler.post(() -> {
                                    for (ResonseCallbackV2 v1 : queryStatusCallbacks) {
                                        v1.onFail(null, null);
                                    }

                                });
                            }
                        } else {
                            handler.post(() -> {
                                for (ResonseCallbackV2 v1 : queryStatusCallbacks) {
                                    v1.onFail(null, null);
                                }
                            });
                        }
                    }

                    hasQueryDataArrive = true;
                }

                @Override
                public void onProgress(final String key, final int current, final int total) {

                }
            });
        }
    }

    /**
     * Sends an add-favorite request; with a null callback the response is ignored entirely, so
     * isFav is not updated either.
     */
    public void addFavV2(final ResonseCallbackV2 cal) {
        AddFavOfferRequest request = new AddFavOfferRequest();
        request.setOfferId(id);
        proxy.asyncApiCall(request, AddFavOfferResponseV2.class, new NetDataListener() {

            @Override
            public void onDataArrive(final NetResult data) {
                if (cal == null) {
                    return;
                }
                // A null result is reported as SYSTEM_ERROR with no message.
                if (data == null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            cal.onFail(SYSTEM_ERROR, null);
                        }
                    });
                    return;
                }
                if ("SUCCESS".equals(data.errCode)) {
                    // isFav is set before the callback is posted, so onDone already sees the new
                    // state.
                    isFav = true;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            cal.onDone(data);
                        }
                    });
                } else {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The server's error code and description are passed through
                            // unchanged, and the failure is also reported to OTReporter.
                            cal.onFail(data.getErrCode(), data.getErrDescription());
                        }
                    });
                    OTReporter.getInstance().sopReport(null, "96", "加藏接口失败：mtop.1688.buyertoos.favorite.addoffer");
                }
            }

            @Override
            public void onProgress(final String key, final int current, final int total) {
            }
        });
    }

    /**
     * Deletes by a one-element offer id list; as with add, a null callback skips the isFav update,
     * and every non-success outcome, including a null result, becomes onFail(SYSTEM_ERROR, null).
     */
    public void delFavV2(final ResonseCallbackV2 cal) {
        List<Long> list = new ArrayList<>(1);
        list.add(id);

        final DelFavoriteRequestV2 v1 = new DelFavoriteRequestV2();
        v1.setOfferIds(list);
        proxy.asyncApiCall(v1, JSONObject.class, new NetDataListener() {

            @Override
            public void onDataArrive(final NetResult data) {
                if (cal == null) {
                    return;
                }
                if (data != null && "SUCCESS".equals(data.errCode)) {
                    isFav = false;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            cal.onDone(data);
                        }
                    });
                } else {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            cal.onFail(SYSTEM_ERROR, null);
                        }
                    });
                }
            }

            @Override
            public void onProgress(final String key, final int current, final int total) {
            }
        });
    }

    public boolean isFav() {
        return isFav;
    }

    /**
     * Returns the numeric id as a decimal string, e.g. 12345 becomes "12345".
     */
    public String getOfferId() {
        return String.valueOf(id);
    }

    /**
     * Sends the tag string s for this offer; unlike add and delete, callbacks run directly on the
     * listener's thread rather than through the handler, and nothing is called when the result or
     * its data is null or ret is empty.
     */
    public void editTags(final String s, final ResonseCallbackV2 cal) {
        final FavoriteEdittagRequest request = new FavoriteEdittagRequest();
        request.setOfferId(id);
        request.setTags(s);
        proxy.asyncApiCall(request, FavoriteEdittagResponse.class, new NetDataListener() {
            @Override
            public void onDataArrive(final NetResult result) {
                if (cal == null) {
                    return;
                }
                if (result == null || result.getData() == null) {
                    return;
                }
                FavoriteEdittagResponse response = (FavoriteEdittagResponse)result.getData();
                String[] ret = response.getRet();
                if (ret != null && ret.length > 0) {
                    // Only the first ret entry is split on "::"; e.g. "SUCCESS::done" counts as
                    // success regardless of case, "FAIL::no tag" fails with message "no tag", and
                    // a failure without "::" gets a null message.
                    String[] retArray = ret[0].split("::");
                    if ("success".equalsIgnoreCase(retArray[0])) {
                        cal.onDone(null);
                    } else {//failed
                        cal.onFail(SYSTEM_ERROR, retArray.length > 1 ? retArray[1] : null);
                    }
                }
            }

            @Override
            public void onProgress(final String key, final int current, final int total) {

            }
        });
    }

    /**
     * Allows a new status request to be sent; once a response has arrived, queryFavStatus still
     * returns early, so this matters only before any response.
     */
    public void clearHasQueryStatus() {
        this.hasQueryStatus = false;
    }

    /**
     * Callback shared by all four operations; onDone may receive null (cached query answer,
     * editTags success) and onFail may receive a null key and message (failed status query).
     */
    public interface ResonseCallbackV2 {
        void onDone(NetResult result);

        void onFail(String key, String msg);
    }
}
