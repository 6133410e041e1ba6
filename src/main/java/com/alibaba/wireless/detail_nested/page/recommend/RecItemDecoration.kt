package com.alibaba.wireless.detail_nested.page.recommend

import android.content.Context
import com.alibaba.wireless.cybertron.component.list.StaggeredItemDecoration
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO

/**
 * Gutters of the legacy detail page's recommendation feed: the two-column cells get their
 * margins unless the page's layout says it is not a staggered grid.
 */
class RecItemDecoration @JvmOverloads constructor(context: Context?, layoutProtocol: LayoutProtocolDO? = null) :
    StaggeredItemDecoration(layoutProtocol?.pageLayoutType == null || layoutProtocol.pageLayoutType == "staggered")
