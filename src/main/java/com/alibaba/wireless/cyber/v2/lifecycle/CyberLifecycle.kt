/*
 * Groups the per-context lifecycle dispatchers in one place: constructing it builds one pipeline,
 * load, view, DX render, native render and performance dispatcher, all from the same CyberContext.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.context.CyberContext

class CyberLifecycle(cyberContext: CyberContext) : ICyberLifecycle {
    override val pipelineLifecycle: CyberPipelineLifecycle = CyberPipelineLifecycle(cyberContext)
    private val cyberLoadLifecycle: CyberLoadLifecycle = CyberLoadLifecycle(cyberContext)
    private val cyberViewLifecycle: CyberViewLifecycle = CyberViewLifecycle(cyberContext)
    private val cyberDXRenderLifecycle: CyberDXRenderLifecycle = CyberDXRenderLifecycle(cyberContext)
    private val cyberNativeRenderLifecycle: CyberNativeRenderLifecycle =
        CyberNativeRenderLifecycle(cyberContext)
    private val cyberPerformanceLifecycle: CyberPerformanceLifecycle =
        CyberPerformanceLifecycle(cyberContext)

    /**
     * Each getter returns the instance created at construction, so observers registered through it
     * stay in place for the life of this object and are never rebuilt.
     */
    override val loadLifecycle: CyberLoadLifecycle get() = cyberLoadLifecycle

    override val viewLifecycle: CyberViewLifecycle get() = cyberViewLifecycle

    override val dxRenderLifecycle: CyberDXRenderLifecycle get() = cyberDXRenderLifecycle

    override val nativeRenderLifecycle: CyberNativeRenderLifecycle get() = cyberNativeRenderLifecycle

    override val performanceLifecycle: CyberPerformanceLifecycle get() = cyberPerformanceLifecycle
}
