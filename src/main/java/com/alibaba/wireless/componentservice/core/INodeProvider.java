package com.alibaba.wireless.componentservice.core;

import java.util.List;

/** Gives the route nodes of one module. */
public interface INodeProvider {

    List<BaseNode> getRouterNodes();
}
