/*
 * Serializable holder of an offer id, a rate string and a timestamp, each nullable with a default.
 */
package com.alibaba.wireless.plugin.model

import java.io.Serializable

data class CommentDraftModel(
    var offerId: String? = "",
    var rate: String? = "",
    var timeStamp: Long? = 0L
) : Serializable
