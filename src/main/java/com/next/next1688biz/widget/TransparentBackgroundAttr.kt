/*
 * Attribute block that gives a container a transparent background.
 */
package com.next.next1688biz.widget

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ContainerAttr

internal val TransparentBackgroundAttr: ContainerAttr.() -> Unit = {
    backgroundColor(Color.TRANSPARENT)
}
