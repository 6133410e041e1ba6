// Stand-in for the Kuikly core events: the handler a view runs when it first shows.
package com.tencent.kuikly.core.base.event

import com.tencent.kuikly.core.base.Event

fun Event.didAppear(handler: (Any?) -> Unit) = register("didAppear", handler)
