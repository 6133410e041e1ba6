// Stand-in for the white-screen detector: what was gathered about one page visit.
package com.taobao.monitor.terminator.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Stage {
    private final String pageName;
    private final String startType;
    private String pageUrl;
    private String redirectUrl;
    private String pageType;
    private long duration;
    private Map<String, ?> appearance;
    private boolean hasWeakNet;
    private final List<String> errors = new ArrayList<>();
    private final List<String> netErrors = new ArrayList<>();
    private final Map<String, Object> appendInfos = new HashMap<>();
    private Reasons reasons;

    public Stage(String pageName, String startType) {
        this.pageName = pageName;
        this.startType = startType;
    }

    public String getPageName() { return pageName; }
    public String getStartType() { return startType; }
    public String getPageUrl() { return pageUrl; }
    public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
    public String getRedirectUrl() { return redirectUrl; }
    public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
    public String getPageType() { return pageType; }
    public void setPageType(String pageType) { this.pageType = pageType; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public Map<String, ?> getAppearance() { return appearance; }
    public void setAppearance(Map<String, ?> appearance) { this.appearance = appearance; }
    public boolean hasWeakNet() { return hasWeakNet; }
    public void setHasWeakNet(boolean hasWeakNet) { this.hasWeakNet = hasWeakNet; }
    public boolean hasNetErrors() { return !netErrors.isEmpty(); }
    public boolean hasErrorCode() { return !errors.isEmpty(); }
    public List<String> getErrors() { return errors; }
    public List<String> getNetErrors() { return netErrors; }
    public Map<String, Object> getAppendInfos() { return appendInfos; }
    public Reasons getReasons() { return reasons; }
    public void setReasons(Reasons reasons) { this.reasons = reasons; }

    public void addNetError(String errorCode) {
        if (!TextUtils.isEmpty(errorCode)) netErrors.add(errorCode);
    }

    /** Kept as "bizType_errorCode". */
    public void addErrorCode(String bizType, String errorCode) {
        if (!TextUtils.isEmpty(errorCode)) errors.add(bizType + "_" + errorCode);
    }

    public void addAppendInfo(String key, Object value) {
        if (key != null) appendInfos.put(key, value);
    }

    /** Drops gathered detail that observers no longer need. */
    public void recycle() {
        appearance = null;
    }
}
