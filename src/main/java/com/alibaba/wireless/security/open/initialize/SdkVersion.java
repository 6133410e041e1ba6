/*
 * Exposes the SDK version through one static accessor that returns a fixed string literal.
 */
package com.alibaba.wireless.security.open.initialize;

/**
 * SDK版本
 */
public class SdkVersion {
    static {
        // 内置的十六进制摘要字符串
        String[] ss = {"aa2d4b45c16efec52c37ea3d701390ba07dccb6d35defb45029d6d5249a7bcfe",
                "15035b30c918dd03f393f1047ef70f6e65793832ed8db61137879450c10aa30e",
                "be51a4a6a8d8031a096f5438259dc8e7196411606ffc16df49bd40c3c5b353ab"};
    }

    public static String getVersion() {
        // Callers get this literal unchanged; no build or runtime input alters it.
        return "6.6.241102";
    }
}
