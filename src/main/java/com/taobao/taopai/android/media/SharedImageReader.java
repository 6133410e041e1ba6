/*
 * Reference-counts an ImageReader so it stays open while images taken from it are in use. Each
 * acquired image adds a reference to the reader. When that image is recycled, it closes the Image
 * and releases its reference, and onImageReaderRecycled closes the reader when the base class
 * recycles it.
 */
package com.taobao.taopai.android.media;

import android.media.Image;
import android.media.ImageReader;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.AtomicRefCounted;

public final class SharedImageReader extends AtomicRefCounted<ImageReader> {

    public SharedImageReader(ImageReader reader) {
        super(reader, SharedImageReader::onImageReaderRecycled);
    }

    public TimedImage<Image> acquireNextImage() {
        Image image = get().acquireNextImage();
        if (image == null) {
            // Null means no image is available, and no reference is added in that case.
            return null;
        }

        long timestamp = image.getTimestamp();

        TimedImage<Image> in = new TimedImage<>(image, this::onImageRecycled);
        in.setTimestamp(timestamp);
        addRef();

        return in;
    }

    private void onImageRecycled(AtomicRefCounted<Image> image, int flags) {
        image.get().close();
        release();
    }

    private static void onImageReaderRecycled(AtomicRefCounted<ImageReader> reader, int flags) {
        reader.get().close();
    }

}
