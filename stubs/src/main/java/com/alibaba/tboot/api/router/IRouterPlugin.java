// Stand-in for the TBoot plugin kernel: the router plugin's type.
package com.alibaba.tboot.api.router;

import com.alibaba.tboot.plugin.IPlugin;

public interface IRouterPlugin extends IPlugin {
}
