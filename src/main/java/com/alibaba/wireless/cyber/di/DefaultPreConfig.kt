/*
 * Returns a new CyberContainerRenderTask on each call, with useNestedRecyclerView false.
 */
package com.alibaba.wireless.cyber.di

class DefaultPreConfig : IPrepareConfig {
    override fun getCyberContainerRenderTask(): CyberContainerRenderTask {
        return CyberContainerRenderTask()
    }
}
