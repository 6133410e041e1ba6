// Stand-in for the Pexode image decoder registry: keeps installed decoders; formats are those Android decodes itself.
package com.taobao.pexode.mimetype;

public final class DefaultMimeTypes {
    public static final MimeType JPEG = new MimeType("JPEG", "jpg", "jpeg");
    public static final MimeType PNG = new MimeType("PNG", "png");
    public static final MimeType PNG_A = new MimeType("PNG_A", "png");
    public static final MimeType GIF = new MimeType("GIF", "gif");
    public static final MimeType WEBP = new MimeType("WEBP", "webp");
    public static final MimeType WEBP_A = new MimeType("WEBP_A", "webp");
    public static final MimeType APNG = new MimeType("APNG", "png");
    public static final MimeType BMP = new MimeType("BMP", "bmp");

    private DefaultMimeTypes() {
    }
}
