// Stand-in for the Pexode image decoder registry: keeps installed decoders; formats are those Android decodes itself.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.MimeType;

public interface Decoder {
    boolean isSupported(MimeType mimeType);
}
