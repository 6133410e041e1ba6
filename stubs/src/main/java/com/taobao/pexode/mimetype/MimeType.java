// Stand-in for the Pexode image decoder registry: keeps installed decoders; formats are those Android decodes itself.
package com.taobao.pexode.mimetype;

public class MimeType {
    private final String name;
    private final String[] extensions;

    public MimeType(String name, String... extensions) {
        this.name = name;
        this.extensions = extensions;
    }

    public String getMimeName() { return name; }
    public String[] getExtensions() { return extensions; }

    @Override
    public String toString() { return "image/" + name; }
}
