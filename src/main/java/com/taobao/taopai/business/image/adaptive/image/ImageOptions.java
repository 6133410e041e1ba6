/*
 * Holds image-loading options as final fields, filled by a nested Builder. Each builder setter
 * stores a value and returns the builder for chaining, and build copies the values into a new
 * ImageOptions. Values that are not set stay false or zero, except the placeholder, which starts
 * as a fixed drawable resource.
 */
package com.taobao.taopai.business.image.adaptive.image;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.lite.R;

public class ImageOptions {

    public final int placeholderResId;
    public final boolean thumbnail;
    public final int borderRadius;
    public final boolean autoScale;
    public final boolean cropCircle;

    public final int maxWidth;

    public final int maxHeight;

    /**
     * Copies primitive values, so changing the builder after build does not affect this instance.
     */
    public ImageOptions(Builder builder) {
        this.placeholderResId = builder.placeholderResId;
        this.thumbnail = builder.thumbnail;
        this.borderRadius = builder.borderRadius;
        this.autoScale = builder.autoScale;
        this.cropCircle = builder.cropCircle;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
    }

    public static class Builder {

        /**
         * Used unless placeholder() replaces it.
         */
        private int placeholderResId = R.drawable.taopai_pissarro_placeholder;

        private boolean thumbnail;

        int borderRadius;
        boolean autoScale;

        boolean cropCircle;

        /**
         * Both stay 0 unless setSizeLimit or the deprecated override is called.
         */
        int maxWidth;
        int maxHeight;

        public Builder setBorderRadius(int borderRadius) {
            this.borderRadius = borderRadius;
            return this;
        }

        /**
         * getDimensionPixelSize converts the dimension resource to whole pixels before storing it.
         */
        public Builder setBorderRadius(Resources resources, int borderRadiusId) {
            return setBorderRadius(resources.getDimensionPixelSize(borderRadiusId));
        }

        public Builder setBorderRadius(Context context, int borderRadiusId) {
            return setBorderRadius(context.getResources(), borderRadiusId);
        }

        public Builder setAutoScale(boolean autoScale) {
            this.autoScale = autoScale;
            return this;
        }

        public Builder setCropCircle(boolean cropCircle) {
            this.cropCircle = cropCircle;
            return this;
        }

        public Builder placeholder(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        /**
         * Only sets the thumbnail flag. The builder offers no way to clear it again.
         */
        public Builder asThembnail() {
            this.thumbnail = true;
            return this;
        }

        /** @deprecated use {@link #setSizeLimit(int, int)} */
        @Deprecated
        public Builder override(int maxWidth, int maxHeight) {
            return setSizeLimit(maxWidth, maxHeight);
        }

        public Builder setSizeLimit(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        /**
         * Gives a square limit: one dimension resource, resolved to pixels, is used for both width
         * and height.
         */
        public Builder setSizeLimit(Resources resources, int imageSizeId) {
            int imageSize = resources.getDimensionPixelSize(imageSizeId);
            return setSizeLimit(imageSize, imageSize);
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
