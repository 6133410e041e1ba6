/*
 * Implements every BaseModule hook with an empty body. Open subclasses can extend it and override
 * only the stages they react to, instead of writing each abstract method. runInNetDataReceive and
 * runInScrollToIndex ignore their arguments.
 */
package com.alibaba.wireless.detail_ng.module

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.context.DetailContext

open class EmptyModule(detailContext: DetailContext) : BaseModule(detailContext) {

    override fun runInCreate() {}

    override fun runInNav() {}

    override fun runInLocalCacheArrive() {}

    override fun runInNetDataFinish() {}

    override fun runInUserBeginInteractive() {}

    override fun runInStart() {}

    override fun runInResume() {}

    override fun runInPause() {}

    override fun runInDestroy() {}

    override fun runInStop() {}

    override fun runInNetDataReceive(data: JSONObject) {}

    override fun runInPageInteractive() {}

    override fun runInRefresh() {}

    override fun runInScrollToIndex(index: Int) {}

}
