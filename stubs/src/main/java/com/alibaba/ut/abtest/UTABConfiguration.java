// Stand-in for the UT A/B SDK: init settings.
package com.alibaba.ut.abtest;

public class UTABConfiguration {
    private boolean debugEnable;
    private UTABEnvironment environment = UTABEnvironment.Product;
    private UTABMethod method = UTABMethod.Pull;

    public boolean isDebugEnable() { return debugEnable; }
    public UTABEnvironment getEnvironment() { return environment; }
    public UTABMethod getMethod() { return method; }

    public static class Builder {
        private final UTABConfiguration configuration = new UTABConfiguration();

        public Builder setDebugEnable(boolean debug) { configuration.debugEnable = debug; return this; }
        public Builder setEnvironment(UTABEnvironment env) { if (env != null) configuration.environment = env; return this; }
        public Builder setMethod(UTABMethod method) { if (method != null) configuration.method = method; return this; }
        public UTABConfiguration create() { return configuration; }
    }
}
