/*
 * Fits a target aspect ratio onto a source image and carries the result as a parcelable width and
 * height pair. calculateTargetSize keeps either the full image height or the full image width,
 * scales the other side to the target's proportions, and returns 1 in place of any side that came
 * out as zero.
 */
package com.alibaba.wireless.photopicker.util;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicLocaL {

    public static class TargetSize implements Parcelable {
        public int mTargeth;
        public int mTargetw;

        public TargetSize() {
        }

        /**
         * Reads width and then height, the same order as writeToParcel, even though the fields are
         * declared height first.
         */
        public TargetSize(Parcel in) {
            this.mTargetw = in.readInt();
            this.mTargeth = in.readInt();

        }

        public static final Parcelable.Creator<TargetSize> CREATOR = new Parcelable.Creator<TargetSize>() {
            @Override
            public TargetSize createFromParcel(Parcel source) {
                return new TargetSize(source);
            }

            @Override
            public TargetSize[] newArray(int size) {
                return new TargetSize[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mTargetw);
            dest.writeInt(mTargeth);
        }

    }

    public static TargetSize calculateTargetSize(int imgwith, int imgheight, int targetWidth, int targetHeight) {

        int finaliMageTargetwith;
        int finaliMageTargetheight;

        // A target taller than it is wide keeps the image height and scales the width by the
        // target ratio. For a 300x600 target on a 1000x800 image: 300 * (800 / 600) = 400, giving
        // 400x800.
        if (targetWidth < targetHeight) {
            // The three cases match every size pair except a target wider than the image while
            // also shorter than it. That pair gives 0x0, which then becomes 1x1.
            if (targetWidth <= imgwith && targetHeight <= imgheight
                    || targetWidth <= imgwith && targetHeight >= imgheight
                    || targetWidth >= imgwith && targetHeight >=
                    imgheight) {

                finaliMageTargetwith = (int) (targetWidth * ((float) imgheight / (float) targetHeight));
                finaliMageTargetheight = imgheight;
            } else {
                finaliMageTargetwith = 0;
                finaliMageTargetheight = 0;
            }

        } else if (targetWidth >= targetHeight) {
            // For wide or square targets the image width is kept. For a 600x300 target on an
            // 800x1000 image: 300 * (800 / 600) = 400, giving 800x400. A target narrower than the
            // image but taller than it gives 0x0.
            if (targetWidth <= imgwith && targetHeight <= imgheight
                    || targetWidth >= imgwith && targetHeight <=
                    imgheight
                    || targetWidth >= imgwith && targetHeight >=
                    imgheight) {

                finaliMageTargetwith = imgwith;
                // The int cast truncates, so 399.9 becomes 399.
                finaliMageTargetheight = (int) (targetHeight * ((float) imgwith / (float) targetWidth));
            } else {
                finaliMageTargetwith = 0;
                finaliMageTargetheight = 0;
            }
        } else {
            finaliMageTargetwith = 0;
            finaliMageTargetheight = 0;
        }

        TargetSize mTarget = new TargetSize();
        // A zero side becomes 1, so the result never has a zero dimension, whether from the
        // fallback branches or from truncation.
        mTarget.mTargetw = finaliMageTargetwith == 0 ? 1 : finaliMageTargetwith;
        mTarget.mTargeth = finaliMageTargetheight == 0 ? 1 : finaliMageTargetheight;

        return mTarget;
    }
}
