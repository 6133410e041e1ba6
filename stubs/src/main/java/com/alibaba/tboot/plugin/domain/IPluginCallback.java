// Stand-in for the TBoot plugin kernel: plugins registered by name, actions found by annotation and called by reflection.
package com.alibaba.tboot.plugin.domain;

public interface IPluginCallback {
    void callSuccess(PluginResult result);

    void callFailed(PluginResult result);
}
