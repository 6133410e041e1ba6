/*
 * Pairs a view of type V, which may be null, with its result state.
 */
package com.alibaba.wireless.cyber.v2.common

data class ViewResult<V>(
    var view: V?,
    var state: ViewResultState
)
