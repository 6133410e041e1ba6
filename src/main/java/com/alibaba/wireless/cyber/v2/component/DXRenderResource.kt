/*
 * Groups a DinamicX engine with its template downloader and view lifecycle as one value.
 */
package com.alibaba.wireless.cyber.v2.component

import com.taobao.android.dinamicx.DinamicXEngine

data class DXRenderResource(
    val dxEngine: DinamicXEngine,
    val templateDownloader: DXTemplateDownloader,
    val dxViewLifeCycle: DXViewLifeCycle
)
