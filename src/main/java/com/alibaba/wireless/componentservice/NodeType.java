package com.alibaba.wireless.componentservice;

/** What a route node stands for: a fragment page, a component service, or nothing said. */
public enum NodeType {
    FRAGMENT,
    COMPONENT_SERVICE,
    UNSPECIFIED
}
