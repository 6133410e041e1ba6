// Stand-in for the DinamicX SDK: the image node of a DX template, with the options it hands to the app's image adapter.
package com.taobao.android.dinamicx.widget;

import android.graphics.drawable.Drawable;

public class DXImageWidgetNode extends DXWidgetNode {

    /** Called when an image loaded; answers whether the event was consumed. */
    public interface ImageLoadListener {
        boolean onHappen(ImageResult result);
    }

    /** What a successful load gives the template. */
    public static class ImageResult {
        public Drawable drawable;
    }

    /** How the node wants its image shown; each need-flag says whether the matching value applies. */
    public static class ImageOption {
        public Drawable placeHolder;
        public int placeHolderResId;
        /** Corner radii: left-top, right-top, left-bottom, right-bottom. */
        public int[] cornerRadii;
        public int borderWidth;
        public int borderColor;
        /** "heightLimit" or "widthLimit". */
        public String sizeType;
        public String module;
        public ImageLoadListener listener;

        public boolean needSetImageUrl = true;
        public boolean animated;
        public boolean forceOriginal;
        public boolean autoRelease = true;
        public boolean needClipRadius;
        public boolean needBorderWidth;
        public boolean needBorderColor;
        public boolean needLimitSize;

        public boolean isNeedSetImageUrl() { return needSetImageUrl; }
        public boolean isAnimated() { return animated; }
        public boolean isForceOriginal() { return forceOriginal; }
        public boolean isAutoRelease() { return autoRelease; }
        public boolean isNeedClipRadius() { return needClipRadius; }
        public boolean isNeedBorderWidth() { return needBorderWidth; }
        public boolean isNeedBorderColor() { return needBorderColor; }
        public boolean isNeedLimitSize() { return needLimitSize; }
    }
}
