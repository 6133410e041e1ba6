// Stand-in for the Pexode image decoder registry: keeps installed decoders; formats are those Android decodes itself.
package com.taobao.pexode;

import android.content.Context;

import com.taobao.pexode.decoder.Decoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Pexode {
    private static final List<Decoder> DECODERS = new CopyOnWriteArrayList<>();
    private static volatile Object bytesPool;
    private static volatile Context context;

    private Pexode() {
    }

    public static void installDecoder(Decoder decoder) {
        if (decoder != null) {
            DECODERS.add(decoder);
        }
    }

    public static List<Decoder> getAllSupportDecoders() {
        return DECODERS;
    }

    public static void setBytesPool(Object pool) { bytesPool = pool; }
    public static Object getBytesPool() { return bytesPool; }

    public static void prepare(Context ctx) { context = ctx; }

    /** JPEG/PNG/BMP always; others when an installed decoder takes them (Android decodes WebP and GIF itself). */
    public static boolean canSupport(MimeType type) {
        if (type == DefaultMimeTypes.JPEG || type == DefaultMimeTypes.PNG || type == DefaultMimeTypes.PNG_A
                || type == DefaultMimeTypes.BMP) {
            return true;
        }
        for (Decoder d : DECODERS) {
            if (d.isSupported(type)) {
                return true;
            }
        }
        return false;
    }
}
