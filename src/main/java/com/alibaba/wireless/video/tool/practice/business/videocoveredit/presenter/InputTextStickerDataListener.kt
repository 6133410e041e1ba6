/*
 * Does the same job as ImageTextStickerDataListener for input text stickers, parsing the model
 * into an InputTextStickerListModel. The result is posted through Handler_ as an
 * InputTextStickerDataArriveRunnable.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.InputTextStickerListModel

class InputTextStickerDataListener(val presenter: InputTextStickerPresenter) : NetDataListener {
    override fun onProgress(tag: String, progress: Int, total: Int) {}

    /**
     * Unlike the image listener, this one accepts a null result and treats it like a failed
     * request.
     */
    override fun onDataArrive(netResult: NetResult?) {
        // Any failed check drops the response silently.
        if (netResult != null && netResult.isSuccess && netResult.isApiSuccess && netResult.data != null && (netResult.data as MtopResponseData).model != null) {
            val inputTextStickerListModel: InputTextStickerListModel = JSON.parseObject(JSON.toJSONString((netResult.data as MtopResponseData).model), InputTextStickerListModel::class.java)
            Handler_.getInstance().post(InputTextStickerDataArriveRunnable(this, inputTextStickerListModel))
        }
    }
}
