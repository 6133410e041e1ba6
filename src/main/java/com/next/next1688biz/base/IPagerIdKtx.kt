/*
 * Gives any object with a pager id typed access to that pager's bridge modules and to timers tied
 * to it. Each property's PagerIdLazyImpl block receives the pager id and resolves the module
 * through ModuleHelper. This only works for pagers whose createExternalModules registered that
 * module.
 */
package com.next.next1688biz.base

import com.next.next1688biz.module.AliMemberBridgeModule
import com.next.next1688biz.module.ModuleHelper
import com.next.next1688biz.module.MtopBridgeModule
import com.next.next1688biz.module.NavBridgeModule
import com.next.next1688biz.module.SystemBridgeModule
import com.next.next1688biz.module.UTBridgeModule
import com.tencent.kuikly.core.base.IPagerId
import com.tencent.kuikly.core.base.PagerIdLazyImpl

val IPagerId.navBridgeModule: NavBridgeModule by PagerIdLazyImpl {
    ModuleHelper.navBridgeModule(it)
}

val IPagerId.aliMemberBridgeModule: AliMemberBridgeModule by PagerIdLazyImpl {
    ModuleHelper.aliMemberBridgeModule(it)
}

val IPagerId.systemBridgeModule: SystemBridgeModule by PagerIdLazyImpl {
    ModuleHelper.systemBridgeModule(it)
}

val IPagerId.utBridgeModule: UTBridgeModule by PagerIdLazyImpl {
    ModuleHelper.utBridgeModule(it)
}

val IPagerId.mtopBridgeModule: MtopBridgeModule by PagerIdLazyImpl {
    ModuleHelper.mtopBridgeModule(it)
}


/**
 * 设置带有pagerId作用域的定时器
 */
fun IPagerId.setTimeout(delay: Int, callback : () -> Unit) : String {
    // Passing pagerId ties the timer to this pager; the returned string is whatever the core timer
    // function returns.
    return com.tencent.kuikly.core.timer.setTimeout(pagerId, delay, callback)
}
