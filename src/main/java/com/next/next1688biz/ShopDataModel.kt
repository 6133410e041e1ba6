/*
 * Holds observable shop state bound to a pager scope, so UI that reads these properties updates
 * when they change.
 */
package com.next.next1688biz

import com.tencent.kuikly.core.base.PagerScope
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

class ShopDataModel(scope: PagerScope) {
    /**
     * Thread-safety mode NONE adds no locking around these values.
     */
    var dataType: String by observable(scope, ObservableThreadSafetyMode.NONE, "")
    var shops: ObservableList<JSONObject> by observableList<JSONObject>(scope, ObservableThreadSafetyMode.NONE)
    /**
     * Starts false and is set independently of shops.
     */
    var hasShop: Boolean by observable(scope, ObservableThreadSafetyMode.NONE, false)
}
