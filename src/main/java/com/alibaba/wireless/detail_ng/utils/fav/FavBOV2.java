/*
 * Holds the favorite state of one offer and runs the remote calls that query, add, remove and tag
 * it, all through one shared AliApiProxy. Results arrive in NetDataListener.onDataArrive; query,
 * add and delete repost their outcome to handler so callbacks run inside a posted Runnable, while
 * editTags calls its callback directly in onDataArrive. isFav is updated by a successful query,
 * add or delete. The status query is sent once, unless clearHasQueryStatus resets the flag before
 * an answer arrives, and every callback queued meanwhile gets the same outcome.
 */
package com.alibaba.wireless.detail_ng.utils.fav;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.AliApiProxy;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.opentracing.report.OTReporter;
import com.alibaba.wireless.util.Handler_;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的BO类
 */
public class FavBOV2 {
    public static final String FULL_FAV_STORAGE = "STORAGE_HAS_FULL";
    /**
     * Passed to onFail when an add result is null or not an AddFavOfferResponseV2, on any delete
     * failure, and when a tag edit's first result is not success.
     */
    public static final String SYSTEM_ERROR = "SYSTEM_ERROR";

    /**
     * Starts false; it is set from a parsed query model, set to true after a successful add and
     * set to false after a successful delete.
     */
    public boolean isFav = false;

    // 是否已经查询过了
    private boolean hasQueryStatus = false;
    // 查询请求是否回来了
    private boolean hasQueryDataArrive = false;

    /**
     * Callbacks registered while the status query is pending; the posted Runnables read this list
     * when they run, not when they are posted.
     */
    private List<ResonseCallbackV2> queryStatusCallbacks = new ArrayList<ResonseCallbackV2>();

    /**
     * Offer id fixed at construction; it is sent as contentId for the query, as offerId for add
     * and tag edit, and as the only element of the delete list.
     */
    private final long id;
    private final AliApiProxy proxy;
    private final Handler_ handler;


    public FavBOV2(long offerID){
        this.id = offerID;
        this.proxy = new AliApiProxy();
        this.handler = Handler_.getInstance();
    }

    /**
     * 查询该商品的收藏状态
     *
     */
    public void queryFavStatus(final ResonseCallbackV2 cal){
        // Once any answer has arrived, success or failure, later callers get onDone(null)
        // synchronously and no new request is sent; they have to read the state from isFav.
        if(hasQueryDataArrive){
            if(cal != null){
                cal.onDone(null);
            }

            return;
        }

        // A null callback is not queued; a non-null one added while a query is in flight receives
        // that query's outcome.
        if(cal != null){
            queryStatusCallbacks.add(cal);
        }

        // This flag keeps several early callers from sending duplicate requests before the answer
        // comes back.
        if(!hasQueryStatus){
            hasQueryStatus = true;

            QueryOfferFavStatusRequest request = new QueryOfferFavStatusRequest();
            request.contentId = id;

            proxy.asyncApiCall(request, MtopResponseData.class, new NetDataListener() {
                @Override
                public void onDataArrive(NetResult data) {
                    // Three failure paths (errCode other than SUCCESS, null data, null model) each
                    // end in onFail(null, null) for every queued callback.
                    if("SUCCESS".equals(data.errCode)){
                        if(data.getData() != null){
                            MtopResponseData res = (MtopResponseData)data.getData();
                            if(res.getModel() != null){
                                // The model is cast to String and parsed with
                                // Boolean.parseBoolean, so only a case-insensitive "true" gives
                                // true; "1" or "yes" give false.
                                isFav = Boolean.parseBoolean((String)res.getModel());

                                // isFav is written before the post, so callbacks that read isFav
                                // already see the new value.
                                handler.post(() -> {
                                    for(ResonseCallbackV2 callback : queryStatusCallbacks){
                                        callback.onDone(data);
                                    }
                                });
                            }else{
                                handler.post(() -> {
                                    for(ResonseCallbackV2 callback : queryStatusCallbacks){
                                        callback.onFail(null, null);
                                    }
                                });
                            }
                        }else{
                            handler.post(() -> {
                                for(ResonseCallbackV2 callback : queryStatusCallbacks){
                                    callback.onFail(null, null);
                                }
                            });
                        }
                    }else{
                        handler.post(() -> {
                            for(ResonseCallbackV2 callback : queryStatusCallbacks){
                                callback.onFail(null, null);
                            }
                        });
                    }

                    // Set for every outcome, which sends all later queryFavStatus calls to the
                    // early-return branch.
                    hasQueryDataArrive = true;
                }

                @Override
                public void onProgress(String stage, int progressValue, int finishValue) {

                }
            });
        }
    }

    /**
     * 添加收藏
     *
     * @param cal
     */
    public void addFavV2(final ResonseCallbackV2 cal){
        // Sends the add request for this offer's id; the outcome is passed to cal through handler.
        AddFavOfferRequest request = new AddFavOfferRequest();
        request.setOfferId(id);

        proxy.asyncApiCall(request, AddFavOfferResponseV2.class, new NetDataListener() {
            @Override
            public void onDataArrive(final NetResult data) {
                // With a null callback the result is dropped entirely: isFav is not set to true
                // and nothing is reported.
                if(cal == null) return;

                // Success needs both a typed AddFavOfferResponseV2 payload and errCode SUCCESS; a
                // null result or any other payload type goes to the SYSTEM_ERROR branch.
                if(data != null && data.getData() instanceof AddFavOfferResponseV2){
                    if("SUCCESS".equals(data.errCode)){// 请求成功
                        isFav = true;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cal.onDone(data);
                            }
                        });
                    } else {
                        // 收藏失败
                        final AddFavOfferResponseV2 favorData = (AddFavOfferResponseV2) data.getData();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The message is read from the failure response when it carries
                                // data; otherwise the caller gets no message.
                                if (favorData != null && favorData.getData() != null) {
                                    cal.onFail(data.getErrCode(), favorData.getData().message);
                                } else {
                                    cal.onFail(data.getErrCode(), null);
                                }
                            }
                        });
                        // Reported on the callback thread.
                        OTReporter.getInstance().sopReport(null, "96", "加藏接口失败：mtop.1688.buyertoos.favorite.addoffer");
                    }
                }else{// 保护
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cal.onFail(SYSTEM_ERROR, null);
                        }
                    });
                }


            }

            @Override
            public void onProgress(String stage, int progressValue, int finishValue) {

            }
        });
    }

    /**
     * 调用解收藏的方法
     *
     */
    public void delFavV2(final ResonseCallbackV2 cal){
        // The delete API takes a list, so the single id is wrapped in a list of size one.
        List<Long> list = new ArrayList<Long>(1);
        list.add(id);

        DelFavoriteRequestV2 request = new DelFavoriteRequestV2();
        request.setOfferIds(list);

        // The response body is read as a plain JSONObject, and only errCode is checked.
        proxy.asyncApiCall(request, JSONObject.class, new NetDataListener() {
            @Override
            public void onDataArrive(final NetResult data) {
                // As in addFavV2, a null callback leaves isFav unchanged.
                if(cal == null) return;

                // Any other outcome, including a null NetResult, is reported as
                // onFail(SYSTEM_ERROR, null) whatever errCode the server sent.
                if(data != null && "SUCCESS".equals(data.errCode)){// 请求成功
                    isFav = false;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cal.onDone(data);
                        }
                    });
                }else{// 解收藏失败
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cal.onFail(SYSTEM_ERROR, null);
                        }
                    });
                }
            }

            @Override
            public void onProgress(String stage, int progressValue, int finishValue) {

            }
        });
    }

    public boolean isFav(){
        return isFav;
    }

    public String getOfferId(){
        return String.valueOf(id);
    }

    /**
     * Callback for all four operations; onDone may get null (the query shortcut, a tag edit), and
     * both onFail arguments are null for query failures.
     */
    public interface ResonseCallbackV2 {
        void onDone(final NetResult data);
        void onFail(String errCode, String errMsg);
    }

    /**
     * 编辑一个收藏的tag
     *
     * @param tags
     * @param cal
     */
    public void editTags(String tags, final ResonseCallbackV2 cal){
        FavoriteEdittagRequest request = new FavoriteEdittagRequest();
        request.setOfferId(id);
        request.setTags(tags);

        proxy.asyncApiCall(request, FavoriteEdittagResponse.class, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult data) {
                // Unlike the other calls, the callback runs straight from onDataArrive without
                // going through handler, and isFav is not touched.
                if(cal != null){
                    // If the result, its data or ret is null, or ret is empty, no callback fires
                    // at all.
                    if(data != null && data.getData() != null){
                        String ret[] = ((FavoriteEdittagResponse)data.getData()).getRet();
                        if(ret != null && ret.length > 0){
                            // Only ret[0] is used, split on "::"; for example "success::ok" gives
                            // onDone(null), "FAIL::bad tag" gives onFail(SYSTEM_ERROR, "bad tag"),
                            // and "FAIL" with no "::" gives a null message.
                            String ss[] = ret[0].split("::");
                            if("success".equalsIgnoreCase(ss[0])){
                                cal.onDone(null);
                            }else{
                                cal.onFail(SYSTEM_ERROR, ss.length > 1 ? ss[1] : null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onProgress(String stage, int progressValue, int finishValue) {

            }
        });
    }

    /**
     * Lets the next queryFavStatus send a fresh request, but only while hasQueryDataArrive is
     * still false; once an answer has arrived it changes nothing for queries.
     */
    public void clearHasQueryStatus(){
        hasQueryStatus = false;
    }
}
