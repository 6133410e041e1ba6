package com.alibaba.wireless.mx.plugin;

/** What a plug-in is reset with (AMPlugin subclasses' resetContext); it carries nothing they read. */
public class PluginContext {
}
