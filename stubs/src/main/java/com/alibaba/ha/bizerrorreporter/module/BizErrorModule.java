// Stand-in for the business-error reporter: one business error.
package com.alibaba.ha.bizerrorreporter.module;

import java.util.Map;

public class BizErrorModule {
    public String businessType;
    public String exceptionId;
    public String exceptionCode;
    public String exceptionVersion;
    public String exceptionDetail;
    public String exceptionArg1;
    public String exceptionArg2;
    public String exceptionArg3;
    public Map<String, Object> exceptionArgs;
    public AggregationType aggregationType;
    public Throwable throwable;
    public Thread thread;
}
