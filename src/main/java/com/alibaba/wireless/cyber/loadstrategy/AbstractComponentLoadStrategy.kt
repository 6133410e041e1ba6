/*
 * Base for per-component load strategies, holding the lifecycle owner, page model, load monitor,
 * repository and callback as mutable properties for subclasses.
 */
package com.alibaba.wireless.cyber.loadstrategy

import androidx.lifecycle.LifecycleOwner
import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.repository.IRepository

abstract class AbstractComponentLoadStrategy(
    var lifecycleOwner: LifecycleOwner,
    var pageModel: PageModel,
    var cyberLoadMonitor: CyberLoadMonitor,
    var repository: IRepository,
    var iLoadStrategyCallback: ILoadStrategyCallback
) : IComponentLoadStrategy
