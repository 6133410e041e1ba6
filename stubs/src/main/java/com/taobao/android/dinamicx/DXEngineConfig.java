// Stand-in for the DinamicX SDK: per-engine settings (biz type and cache options), kept as given.
package com.taobao.android.dinamicx;

public class DXEngineConfig {
    private final String bizType;
    private final String subBizType;
    private final boolean usePipelineCache;
    private final int pipelineCacheMaxCount;
    private final int downgradeType;
    private final long periodTime;

    private DXEngineConfig(Builder b) {
        this.bizType = b.bizType;
        this.subBizType = b.subBizType;
        this.usePipelineCache = b.usePipelineCache;
        this.pipelineCacheMaxCount = b.pipelineCacheMaxCount;
        this.downgradeType = b.downgradeType;
        this.periodTime = b.periodTime;
    }

    public DXEngineConfig(String bizType) {
        this(new Builder(bizType));
    }

    public String getBizType() { return bizType; }
    public String getSubBizType() { return subBizType; }
    public boolean isUsePipelineCache() { return usePipelineCache; }
    public int getPipelineCacheMaxCount() { return pipelineCacheMaxCount; }
    public int getDowngradeType() { return downgradeType; }
    public long getPeriodTime() { return periodTime; }

    public static class Builder {
        private final String bizType;
        private String subBizType;
        private boolean usePipelineCache;
        private int pipelineCacheMaxCount;
        private int downgradeType;
        private long periodTime;

        public Builder(String bizType) { this.bizType = bizType; }
        public Builder withSubBizType(String subBizType) { this.subBizType = subBizType; return this; }
        public Builder withUsePipelineCache(boolean use) { this.usePipelineCache = use; return this; }
        public Builder withPipelineCacheMaxCount(int count) { this.pipelineCacheMaxCount = count; return this; }
        public Builder withDowngradeType(int type) { this.downgradeType = type; return this; }
        public Builder withPeriodTime(long periodTime) { this.periodTime = periodTime; return this; }
        public DXEngineConfig build() { return new DXEngineConfig(this); }
    }
}
