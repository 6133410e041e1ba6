/*
 * Holds the span instructions that CustomSpanHelper reads from a stage. These are whether the
 * stage opens or finishes the span stored under moduleName, which span is the parent, and the
 * status reported on finish.
 */
package com.alibaba.wireless.performance.monitor;

public class SpanInfo {
    private boolean finishTag;
    private boolean startTag;
    private String moduleName;
    /**
     * The four-argument constructor keeps this default, and a finish-tagged stage built that way
     * closes its span as "unfinished".
     */
    private String finishStatus = "unfinished";

    /**
     * When a span is built, this names the stored span to parent it on. For a stage with neither
     * tag, it names the span that receives a custom stage.
     */
    private String parentSpanName;

    /**
     * finishTag comes before startTag, so (false, true, ...) opens a span and (true, false, ...)
     * closes one.
     */
    public SpanInfo(boolean finishTag, boolean startTag, String moduleName, String parentSpanName) {
        this.finishTag = finishTag;
        this.startTag = startTag;
        this.moduleName = moduleName;
        this.parentSpanName = parentSpanName;
    }

    public SpanInfo(boolean finishTag, boolean startTag, String moduleName, String parentSpanName, String finishStatus) {
        this.finishTag = finishTag;
        this.startTag = startTag;
        this.moduleName = moduleName;
        this.parentSpanName = parentSpanName;
        this.finishStatus = finishStatus;
    }

    public String getParentSpanName() {
        return parentSpanName;
    }

    public void setParentSpanName(String parentSpanName) {
        this.parentSpanName = parentSpanName;
    }

    public boolean isFinishTag() {
        return finishTag;
    }

    public void setFinishTag(boolean finishTag) {
        this.finishTag = finishTag;
    }

    public boolean isStartTag() {
        return startTag;
    }

    public void setStartTag(boolean startTag) {
        this.startTag = startTag;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }
}
