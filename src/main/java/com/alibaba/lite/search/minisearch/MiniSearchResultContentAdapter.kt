/*
 * Makes the bottom-sheet framework use MiniSearchResultContent: onCreate keeps the default
 * behaviour, while onCreateCustomContainer returns a new MiniSearchResultContent with no content
 * URL and passes the handler and config through.
 */
package com.alibaba.lite.search.minisearch

import android.app.Activity
import android.os.Handler
import com.alibaba.wireless.bottomsheet.adapter.DefaultSheetContentAdapter
import com.alibaba.wireless.bottomsheet.container.ISheetContent
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig

/**
 * 触发底部sheet， 通过hook 定制自己的sheet
 */
class MiniSearchResultContentAdapter : DefaultSheetContentAdapter() {
    override fun onCreate(activity: Activity, config: BottomSheetConfig?, handler: Handler?): ISheetContent {
        return super.onCreate(activity, config, handler)
    }

    override fun onCreateCustomContainer(activity: Activity, config: BottomSheetConfig, handler: Handler?): ISheetContent? {
        return MiniSearchResultContent(null, handler, config)
    }

}
