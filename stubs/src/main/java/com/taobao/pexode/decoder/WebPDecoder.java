// Stand-in for the Pexode image decoder registry: keeps installed decoders; formats are those Android decodes itself.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;

public class WebPDecoder implements Decoder {
    @Override
    public boolean isSupported(MimeType mimeType) {
        return mimeType == DefaultMimeTypes.WEBP || mimeType == DefaultMimeTypes.WEBP_A;
    }
}
