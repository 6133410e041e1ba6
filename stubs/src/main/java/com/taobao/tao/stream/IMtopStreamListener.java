// Stand-in for the mtop stream SDK: callbacks of a streamed API request (each chunk, then error or finish).
package com.taobao.tao.stream;

import mtopsdk.mtop.domain.BaseOutDo;

public interface IMtopStreamListener {
    void onReceiveData(MtopStreamResponse response, BaseOutDo outDo, int requestType, Object requestContext);

    void onError(MtopStreamErrorEvent event, int requestType, Object requestContext);

    void onFinish(MtopStreamFinishEvent event, int requestType, Object requestContext);
}
