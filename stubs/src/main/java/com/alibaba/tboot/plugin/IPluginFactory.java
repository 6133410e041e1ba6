// Stand-in for the TBoot plugin kernel: plugins registered by name, actions found by annotation and called by reflection.
package com.alibaba.tboot.plugin;

public interface IPluginFactory {
    IPlugin getPlugin();
}
