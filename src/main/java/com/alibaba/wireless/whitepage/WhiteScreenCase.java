/*
 * Holds one white-screen report. Page URL, timestamp, duration and screenshot file name are fixed
 * at construction, along with a weak-network flag read from NetworkStatus at that moment.
 * pixelRatio and screenshotUrl are filled later through setters and stay 0.0 and null until then.
 */
package com.alibaba.wireless.whitepage;

import com.taobao.monitor.terminator.network.NetworkStatus;

public class WhiteScreenCase {
    private float duration;
    private boolean hasWeakNet;
    /**
     * Sent under the key "samePixelRatio" by ReportWhiteScreenListener.
     */
    private float pixelRatio;
    private String screenshotFileName;
    private String screenshotUrl;
    private String pageUrl;
    private long timestamp;

    /**
     * The timestamp is epoch milliseconds kept as a long; the duration is stored as float.
     */
    public WhiteScreenCase(String pageUrl, long timestamp, float duration, String screenshotFileName) {
        this.pageUrl = pageUrl;
        this.timestamp = timestamp;
        // A float holds every whole number exactly only up to 16,777,216, so millisecond durations
        // above about 4.66 hours are rounded.
        this.duration = duration;
        this.screenshotFileName = screenshotFileName;
        // Sampled when the case is built, so a later change in network state does not alter the
        // report.
        this.hasWeakNet = NetworkStatus.instance().isWeakNet();
    }

    public void setPixelRatio(float pixelRatio) {
        this.pixelRatio = pixelRatio;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public float getDuration() {
        return this.duration;
    }

    public float getPixelRatio() {
        return this.pixelRatio;
    }

    public String getScreenshotUrl() {
        return this.screenshotUrl;
    }

    public String getScreenshotFileName() {
        return this.screenshotFileName;
    }

    public boolean isHasWeakNet() {
        return this.hasWeakNet;
    }
}
