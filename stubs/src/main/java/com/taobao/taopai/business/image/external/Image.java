// Stand-in for the Taopai image SDK: an image file made by the SDK (a compressed copy of a photo).
package com.taobao.taopai.business.image.external;

public class Image {
    private final long id;
    private final String path;

    public Image(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getLongId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
