package com.alibaba.wireless.cyber.di

/**
 * What a cyber page prepares before it shows: the task that builds its container view.
 */
interface IPrepareConfig {

    fun getCyberContainerRenderTask(): CyberContainerRenderTask
}
