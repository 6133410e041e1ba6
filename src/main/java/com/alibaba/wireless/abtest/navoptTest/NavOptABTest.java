/*
 * Contract for nav option buckets: a Valve group that also reports an option type string.
 */
package com.alibaba.wireless.abtest.navoptTest;

import com.alibaba.wireless.valve.IGroupD;

public interface NavOptABTest extends IGroupD {

    String MODULE = "202409261436_2346";

    String getOptType();
}
