package com.alibaba.wireless.ut.extra.webtrace;

/**
 * Marks a screen that keeps the spm it was opened with for the web pages it hosts, instead of
 * taking over the spm of those pages.
 */
public interface SpmLoyalHolder {
}
