// Stand-in for the UT A/B SDK: how experiments would be fetched.
package com.alibaba.ut.abtest;

public enum UTABMethod {
    Pull, Push
}
