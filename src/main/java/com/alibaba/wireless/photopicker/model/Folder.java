package com.alibaba.wireless.photopicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory of local photos shown in the picker's folder list. Two folders are equal when their
 * paths are equal.
 */
public class Folder {
    public String mName;
    public String mPath;
    public Image mCover;
    public List<Image> mImages = new ArrayList<Image>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Folder)) {
            return false;
        }
        Folder other = (Folder) o;
        return mPath == null ? other.mPath == null : mPath.equalsIgnoreCase(other.mPath);
    }

    @Override
    public int hashCode() {
        return mPath == null ? 0 : mPath.toLowerCase().hashCode();
    }
}
