package com.alibaba.wireless.cyber.v2.component

import com.alibaba.wireless.cyber.v2.model.Template

/**
 * Told when a DX template asked for by a renderer has been downloaded, or failed to.
 */
interface TemplateDownloadCallback {

    fun onDownloadSucceed(template: Template)

    fun onDownloadFailed(template: Template)
}
