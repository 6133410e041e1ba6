/*
 * Receives the image text sticker network response and converts its model into an
 * ImageTextStickerListModel by serialising it to JSON and parsing it back. The parsed model is
 * posted through Handler_ as an ImageTextStickerDataArriveRunnable.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.ImageTextStickerListModel

class ImageTextStickerDataListener(val presenter: ImageTextStickerPresenter) : NetDataListener {
    override fun onProgress(tag: String, progress: Int, total: Int) {

    }

    override fun onDataArrive(netResult: NetResult) {
        // A request failure, an API failure, missing data or a null model posts nothing, so the
        // presenter gets no callback.
        if (netResult.isSuccess && netResult.isApiSuccess && netResult.data != null && (netResult.data as MtopResponseData).model != null) {
            // A field missing from the model comes back as its default in the parsed object.
            val imageTextStickerListModel: ImageTextStickerListModel = JSON.parseObject(JSON.toJSONString((netResult.data as MtopResponseData).model), ImageTextStickerListModel::class.java)
            Handler_.getInstance().post(ImageTextStickerDataArriveRunnable(this, imageTextStickerListModel))
        }
    }
}
