// Stand-in for the Pexode image decoder registry: keeps installed decoders; formats are those Android decodes itself.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;

public class APngDecoder implements Decoder {
    @Override
    public boolean isSupported(MimeType mimeType) {
        return mimeType == DefaultMimeTypes.APNG;
    }
}
