// Stand-in for the Umi publisher SDK: its remote switches, read from Orange (group "umi_publish") with
// the SDK's defaults.
package com.taobao.umipublish.util;

import com.taobao.orange.OrangeConfig;

public class UmiOrange {
    static final String GROUP = "umi_publish";
    static final String DEFAULT_VIDEO_TEMPLATE_WEEX_URL = "https://weex.example/umi/video-template.js?wh_weex=true";

    public static String getVideoTemplateWeexUrl() {
        return OrangeConfig.getInstance().getConfig(GROUP, "videoTemplateWeexUrl", DEFAULT_VIDEO_TEMPLATE_WEEX_URL);
    }
}
