// Stand-in for the DinamicX SDK: rich text image loader handed to the global config; loads no images (no network).
package com.taobao.android.dinamicx;

public class AliDXRichTextImageImpl {
}
