package com.alibaba.wireless.detail_ng.lightoff.widget.photo;

/**
 * Gesture state shared by the viewer's photo views (each ODPhotoView keeps its own zoom in its
 * ODPhotoView.Attacher): set while a drag, enter or restore animation of a viewer runs.
 */
public final class PhotoViewAttacher {
    public static volatile boolean isInteracting;

    private PhotoViewAttacher() {
    }
}
