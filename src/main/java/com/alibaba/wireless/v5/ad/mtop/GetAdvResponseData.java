package com.alibaba.wireless.v5.ad.mtop;

/**
 * One ad of an ad place: how it is shown (viewType: 1 banner, 2 text, 3 picture, 4 picture
 * dialog, 5 text), what it shows (content: text or image url), whether the user may close it,
 * what a tap or shake does (actionType, actionMode, actionUrl) and when it runs (server time, ms).
 */
public class GetAdvResponseData {
    private long viewType;
    private String content;
    private boolean close;
    private long actionType;
    private long actionMode;
    private String actionUrl;
    private long startTime;
    private long endTime;

    public long getViewType() {
        return viewType;
    }

    public void setViewType(long viewType) {
        this.viewType = viewType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public long getActionType() {
        return actionType;
    }

    public void setActionType(long actionType) {
        this.actionType = actionType;
    }

    public long getActionMode() {
        return actionMode;
    }

    public void setActionMode(long actionMode) {
        this.actionMode = actionMode;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
