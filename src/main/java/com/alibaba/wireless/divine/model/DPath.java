package com.alibaba.wireless.divine.model;

/**
 * A data path of a page (where a page's data comes from), as a plain string.
 */
public class DPath {
    private final String path;

    public DPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
