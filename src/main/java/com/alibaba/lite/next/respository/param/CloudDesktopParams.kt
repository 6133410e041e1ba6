/*
 * Carries an optional task id, which defaults to empty, not null.
 */
package com.alibaba.lite.next.respository.param

data class CloudDesktopParams(
    var taskId: String? = "",
)
