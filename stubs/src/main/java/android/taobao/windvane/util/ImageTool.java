// Stand-in for the WindVane SDK's image helper: the rotation a photo's EXIF data gives.
package android.taobao.windvane.util;

import android.media.ExifInterface;

import java.io.IOException;

public final class ImageTool {

    private ImageTool() {
    }

    /** 0, 90, 180 or 270 by the photo's EXIF orientation; 0 when it has none or can't be read. */
    public static int readRotationDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
