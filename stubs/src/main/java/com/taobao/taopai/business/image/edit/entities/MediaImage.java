// Stand-in for the Taopai image SDK: a picked photo (its id in the media store, path or link, date,
// album, type and size; whether it was edited).
package com.taobao.taopai.business.image.edit.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaImage implements Parcelable {
    private long id;
    private String path;
    private long dateAdded;
    private String bucketName;
    private String mimeType;
    private int width;
    private int height;
    private boolean edited;

    public MediaImage() {
    }

    public MediaImage(long id, String path, long dateAdded, String bucketName, String mimeType, int width, int height) {
        this.id = id;
        this.path = path;
        this.dateAdded = dateAdded;
        this.bucketName = bucketName;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** One photo of the media store (by its id), or, without an id, one file (by its path). */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MediaImage)) {
            return false;
        }
        MediaImage image = (MediaImage) other;
        return id != Long.MIN_VALUE && id != 0 ? id == image.id : java.util.Objects.equals(path, image.path);
    }

    @Override
    public int hashCode() {
        return id != Long.MIN_VALUE && id != 0 ? Long.hashCode(id) : java.util.Objects.hashCode(path);
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(path);
        out.writeLong(dateAdded);
        out.writeString(bucketName);
        out.writeString(mimeType);
        out.writeInt(width);
        out.writeInt(height);
    }

    public static final Creator<MediaImage> CREATOR = new Creator<MediaImage>() {
        @Override
        public MediaImage createFromParcel(Parcel in) {
            return new MediaImage(in.readLong(), in.readString(), in.readLong(), in.readString(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public MediaImage[] newArray(int size) {
            return new MediaImage[size];
        }
    };
}
