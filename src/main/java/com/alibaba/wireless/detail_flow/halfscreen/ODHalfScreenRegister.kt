/*
 * Maps content URLs to sheet content adapters by matching substrings against a small key table.
 */
package com.alibaba.wireless.detail_flow.halfscreen

import com.alibaba.wireless.bottomsheet.adapter.DefaultSheetContentAdapter
import com.alibaba.wireless.bottomsheet.adapter.ISheetContentAdapter
import com.alibaba.wireless.bottomsheet.container.NativeSheetContent

object ODHalfScreenRegister {

    /**
     * mutableMapOf keeps insertion order, and both keys lead to the offer-detail adapter.
     */
    private var mappingTable : MutableMap<String, String> = mutableMapOf<String, String>().apply {
        put("m.1688.com/offer", "OfferDetail")
        put("detail.m.1688.com", "OfferDetail")
    }

    const val ARK_CONTAINER_CONTENT_URL = "ark_container_content_url"


    /**
     * Keys are tried in insertion order and the first key contained in the URL decides:
     * "OfferDetail" gives an ODHalfScreenContentAdapter, and any other value gives a
     * DefaultSheetContentAdapter.
     */
    fun getAdapter(contentUrl: String?, handler: NativeSheetContent.IContentEventHandler = object : NativeSheetContent.IContentEventHandler {}): ISheetContentAdapter? {
        contentUrl?.let {
            mappingTable.entries.forEach{mappingItem ->
                if (contentUrl.contains(mappingItem.key)){
                    if (mappingItem.value == "OfferDetail") {
                        return ODHalfScreenContentAdapter(contentUrl, handler)
                    }
                    return DefaultSheetContentAdapter()
                }
            }
        }
        // A null URL, or one that contains no key, yields null.
        return null
    }
}
