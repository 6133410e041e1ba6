package com.alibaba.wireless.photopicker.localphotoloader;

/**
 * What {@link LocalPhotoLoader} should load: a local path, the placeholder shown meanwhile, the
 * kind of bitmap (thumbnail or original) and the target size. Built with {@link Builder}.
 */
public class Request {
    public static final int THUMB = 1;
    public static final int ORIGINAL = 2;

    public final String mPath;
    public final int mDefaultId;
    public final int mBitmapType;
    public final int mTargetWidth;
    public final int mTargetHeight;
    /** Cache key: the same path loaded as another type or size is cached apart. */
    public final String mStableKey;

    private Request(Builder builder) {
        mPath = builder.mPath;
        mDefaultId = builder.mDefaultId;
        mBitmapType = builder.mBitmapType;
        mTargetWidth = builder.mTargetWidth;
        mTargetHeight = builder.mTargetHeight;
        mStableKey = mPath + "#" + mBitmapType + "#" + mTargetWidth + "x" + mTargetHeight;
    }

    public static class Builder {
        private final String mPath;
        private final int mDefaultId;
        private int mBitmapType = ORIGINAL;
        private int mTargetWidth;
        private int mTargetHeight;

        public Builder(String path, int defaultResId) {
            mPath = path;
            mDefaultId = defaultResId;
        }

        public Builder setBitmapType(int type) {
            mBitmapType = type;
            return this;
        }

        public Builder resize(int width, int height) {
            mTargetWidth = width;
            mTargetHeight = height;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
