package com.alibaba.lite.next.respository.param

/**
 * @param taskName    云桌面任务名称
 * @param extraData   额外数据
 */
data class CloudDesktopTaskIDFetchParams(
    var taskName: String? = "",
    var extraData: String? = "",
)
