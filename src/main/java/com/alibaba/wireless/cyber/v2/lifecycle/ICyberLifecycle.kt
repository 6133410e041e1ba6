/*
 * Groups six lifecycle objects, one each for view, DinamicX render, native render, load, pipeline
 * and performance events, behind read-only properties.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

interface ICyberLifecycle {

    val viewLifecycle: CyberViewLifecycle

    val dxRenderLifecycle: CyberDXRenderLifecycle

    val nativeRenderLifecycle: CyberNativeRenderLifecycle

    val loadLifecycle: CyberLoadLifecycle

    val pipelineLifecycle: CyberPipelineLifecycle

    val performanceLifecycle: CyberPerformanceLifecycle
}
