// Stand-in for the UT A/B SDK: server environments.
package com.alibaba.ut.abtest;

public enum UTABEnvironment {
    Product, Prepare, Daily
}
