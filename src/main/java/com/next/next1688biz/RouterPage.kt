/*
 * Extension that adds a new RouterNavigationBar child to any view container, configured by init.
 */
package com.next.next1688biz

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.RouterNavBar(init: RouterNavigationBar.() -> Unit) {
    addChild(RouterNavigationBar(), init)
}
