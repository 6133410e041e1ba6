// Stand-in for the uniapi SDK: the config bridge plugin's type.
package com.alibaba.uniapi.plugin.config;

import com.alibaba.tboot.plugin.IPlugin;

public interface IConfigPlugin extends IPlugin {
}
