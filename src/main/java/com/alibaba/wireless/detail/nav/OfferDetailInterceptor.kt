package com.alibaba.wireless.detail.nav

import com.alibaba.wireless.detail_dx.DXOfferComponentPool

/** The legacy detail page's routing help. */
object OfferDetailInterceptor {
    /** Lets a new-generation detail page render the legacy page's Dinamic components and events. */
    @JvmStatic
    fun bindComponentAndEventToNgOD() {
        DXOfferComponentPool.init()
    }
}
