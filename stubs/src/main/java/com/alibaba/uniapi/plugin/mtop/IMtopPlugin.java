// Stand-in for the uniapi SDK: the mtop bridge plugin's type.
package com.alibaba.uniapi.plugin.mtop;

import com.alibaba.tboot.plugin.IPlugin;

public interface IMtopPlugin extends IPlugin {
}
