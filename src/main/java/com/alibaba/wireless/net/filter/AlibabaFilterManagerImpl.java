package com.alibaba.wireless.net.filter;

import mtopsdk.framework.manager.impl.InnerFilterManagerImpl;

/**
 * The app's filter chains for the gateway SDK: the SDK's own chains with the app's monitor filter
 * added at both ends, so each request and response is timed (logged while profiling is on).
 * Installed on an Mtop instance's config in place of the SDK default.
 */
public class AlibabaFilterManagerImpl extends InnerFilterManagerImpl {

    public AlibabaFilterManagerImpl() {
        AlibabaMonitorFilter monitorFilter = new AlibabaMonitorFilter();
        beforeFilters.add(0, monitorFilter);
        addAfter(monitorFilter);
    }
}
