/*
 * Request holder with one scene string, which fastjson serializes under the key requestScene.
 */
package com.alibaba.lite.next.respository.param

import com.alibaba.fastjson.annotation.JSONField

data class DeepResearchHistoryListParams(
    @JSONField(name = "requestScene")
    var requestScene: String = "DEEP_RESEARCH_INPUT_PAGE"
)
