package com.alibaba.wireless.cyber.v2.lifecycle

/**
 * Gives one lifecycle per area: view, DX render, native render, load, pipeline and performance.
 */
interface ICyberLifecycle {

    fun getViewLifecycle(): CyberViewLifecycle

    fun getDXRenderLifecycle(): CyberDXRenderLifecycle

    fun getNativeRenderLifecycle(): CyberNativeRenderLifecycle

    fun getLoadLifecycle(): CyberLoadLifecycle

    fun getPipelineLifecycle(): CyberPipelineLifecycle

    fun getPerformanceLifecycle(): CyberPerformanceLifecycle
}
