// Stand-in for the Taopai image editor: its usage statistics flags.
package com.taobao.taopai.business.image.external;

public class Constants {
    public static class Statictis {
        private static boolean usageSticker;

        public static void setIsUsageSticker(boolean used) {
            usageSticker = used;
        }

        public static boolean isUsageSticker() {
            return usageSticker;
        }
    }
}
