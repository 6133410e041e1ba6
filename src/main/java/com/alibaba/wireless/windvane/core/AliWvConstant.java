package com.alibaba.wireless.windvane.core;

/** Settings of the web bridge's photo services. */
public final class AliWvConstant {

    private AliWvConstant() {
    }

    /**
     * Where the album bridges upload a photo (multipart memberId, sceneId, imageBytes; the answer
     * is JSON success, imageUrl). Set by the system property lite.photoUploadHost; the gateway
     * replacement's ImageUploadServer.startPhotoUpload serves it on this machine.
     */
    public static String photoUploadHost = System.getProperty("lite.photoUploadHost", "https://localhost/photo/upload");
}
