/*
 * Pairs a fetched DX template, which may be null, with its fetch state.
 */
package com.alibaba.wireless.cyber.v2.common

import com.taobao.android.dinamicx.template.download.DXTemplateItem

data class DXTemplateFetchResult(
    var template: DXTemplateItem?,
    var state: DXTemplateState
)
