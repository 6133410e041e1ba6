/*
 * Carries one load's outcome to the callback: the component, the load mode, the result and extra
 * data.
 */
package com.alibaba.wireless.cyber.v2.dataloader

import com.alibaba.wireless.cyber.v2.model.Component

data class LoadResult(var component: Component? = null, var mode: LoadMode = LoadMode.DEFAULT, var result: LoadResultType = LoadResultType.NONE, var extraData: Map<String, Any> = LinkedHashMap())
