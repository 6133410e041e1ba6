/*
 * Open IPrepareConfig returning a fresh CyberContainerRenderTask per call, useNestedRecyclerView
 * false.
 */
package com.alibaba.wireless.cyber.di

/**
 * 注入相关实现类
 */
open class DefaultPrepareConfig : IPrepareConfig{
    override fun getCyberContainerRenderTask(): CyberContainerRenderTask {
        return CyberContainerRenderTask()
    }
}
