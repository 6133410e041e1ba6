// Stand-in for the business-error reporter: how errors are grouped.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    CONTENT, NETWORK, API, STACK
}
