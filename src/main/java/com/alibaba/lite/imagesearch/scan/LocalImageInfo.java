package com.alibaba.lite.imagesearch.scan;

/**
 * One local picture: its file path and the media store's DATE_ADDED value (seconds, as text).
 * A camera shot that is not saved yet has neither (both empty).
 */
public class LocalImageInfo {

    private String path = "";
    private String dateAdded = "";

    public LocalImageInfo() {
    }

    public LocalImageInfo(String path, String dateAdded) {
        this.path = path;
        this.dateAdded = dateAdded;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }
}
