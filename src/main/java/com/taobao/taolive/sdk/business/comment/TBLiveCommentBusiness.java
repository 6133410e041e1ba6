/*
 * Builds a request for a live topic's comment list, which is pulled with tab 2 and a
 * caller-supplied pagination cursor. It copies the room type from the shared video engine when one
 * is available, logs the request as JSON, and hands it to the base business class to send.
 */
package com.taobao.taolive.sdk.business.comment;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.utils.TaoLog;

public class TBLiveCommentBusiness extends BaseDetailBusiness {

    private static final String TAG = "TBLiveMessageProvider";


    public TBLiveCommentBusiness(IRemoteBaseListener listener) {
        super(listener, true);
    }

    public void getComment(String topic, String cursor) {

        TBLiveCommentRequest request = new TBLiveCommentRequest();
        request.topic = topic;
        //拉取评论
        request.tab = 2;
        request.paginationContext = cursor;
        // neoRoomType keeps its default unless the engine, its data model and the video info all
        // exist, and each link is null-checked before use.
        if (TBLiveVideoEngine.getInstance() != null && TBLiveVideoEngine.getInstance().getLiveDataModel() != null && TBLiveVideoEngine.getInstance().getLiveDataModel().mVideoInfo != null) {
            request.neoRoomType = TBLiveVideoEngine.getInstance().getLiveDataModel().mVideoInfo.newRoomType;
        }
        TaoLog.Logi(TAG, "request:" + JSON.toJSONString(request));
        // 1 identifies this request to startRequest, and TBLiveCommentResponse is the reply class
        // it is given.
        startRequest(1, request, TBLiveCommentResponse.class);

    }

}
