/*
 * Looks up a bridge module by name on a pager found through PagerManager. The result type of
 * acquireModule is inferred from each function's return type, so each name must match the key
 * BasePager registers that same module type under.
 */
package com.next.next1688biz.module

import com.tencent.kuikly.core.base.BaseObject
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.manager.PagerManager

object ModuleHelper : BaseObject() {
    fun navBridgeModule(pager: String): NavBridgeModule {
        return PagerManager.getPager(pager).acquireModule("NavBridgeModule")
    }

    fun aliMemberBridgeModule(pager: String): AliMemberBridgeModule {
        return PagerManager.getPager(pager).acquireModule(AliMemberBridgeModule.MODULE_NAME)
    }

    fun systemBridgeModule(pager: String): SystemBridgeModule {
        return PagerManager.getPager(pager).acquireModule(SystemBridgeModule.MODULE_NAME)
    }

    fun utBridgeModule(pager: String): UTBridgeModule {
        return PagerManager.getPager(pager).acquireModule(UTBridgeModule.MODULE_NAME)
    }

    fun mtopBridgeModule(pager: String): MtopBridgeModule {
        return PagerManager.getPager(pager).acquireModule(MtopBridgeModule.MODULE_NAME)
    }

    /**
     * Uses the page id that BridgeManager currently holds instead of an id from the caller, for
     * code that has no pager id at hand.
     */
    fun currentBridgeModule(): NavBridgeModule {
        return PagerManager.getPager(BridgeManager.currentPageId)
            .acquireModule("NavBridgeModule")
    }
}
