// Stand-in for the TBoot plugin kernel: plugins registered by name, actions found by annotation and called by reflection.
package com.alibaba.tboot.plugin;

/** GLOBAL plugins live once per process; BRIDGE plugins live once per page context. */
public enum PluginScope {
    PLUGIN_SCOPE_GLOBAL,
    PLUGIN_SCOPE_BRIDGE
}
