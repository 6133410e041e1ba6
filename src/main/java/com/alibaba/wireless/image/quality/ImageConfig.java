/*
 * Plain holder filled from stored JSON; its collection setters swap null for an empty collection,
 * so every getter of a map or list returns a non-null value.
 */
package com.alibaba.wireless.image.quality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The image-size strategy: the divide/multiply factors the size matcher scales requested sizes
 * with, and per-host details (paths left untouched, size abbreviations).
 */
public class ImageConfig {

    /**
     * Stays 0 when a config omits it; ImageSizeMatcher leaves sizes unscaled for any factor of 0
     * or less, as with multiplyNum.
     */
    private int divideNum;
    private int multiplyNum;
    /**
     * Keyed by image host; the default config in ImageDBMgr puts an empty detail under each of its
     * CDN hosts.
     */
    private Map<String, ImageConfigDetail> details = new HashMap<>();

    public int getDivideNum() {
        return divideNum;
    }

    public void setDivideNum(int divideNum) {
        this.divideNum = divideNum;
    }

    public int getMultiplyNum() {
        return multiplyNum;
    }

    public void setMultiplyNum(int multiplyNum) {
        this.multiplyNum = multiplyNum;
    }

    public Map<String, ImageConfigDetail> getDetails() {
        return details;
    }

    public void setDetails(Map<String, ImageConfigDetail> details) {
        this.details = details != null ? details : new HashMap<String, ImageConfigDetail>();
    }

    /** Settings of one image host. */
    public static class ImageConfigDetail {
        private List<String> excludePath = new ArrayList<>();
        private Map<String, Integer> abbr = new HashMap<>();

        public List<String> getExcludePath() {
            return excludePath;
        }

        public void setExcludePath(List<String> excludePath) {
            // Null, as from a missing JSON key, becomes an empty list rather than replacing the
            // default.
            this.excludePath = excludePath != null ? excludePath : new ArrayList<String>();
        }

        public Map<String, Integer> getAbbr() {
            return abbr;
        }

        public void setAbbr(Map<String, Integer> abbr) {
            this.abbr = abbr != null ? abbr : new HashMap<String, Integer>();
        }
    }
}
