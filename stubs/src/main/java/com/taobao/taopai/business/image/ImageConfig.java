// Stand-in for the Taopai image SDK: configures the album for a session.
package com.taobao.taopai.business.image;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.external.Config;

public class ImageConfig {
    /** The album picks up to maxCount photos (at least one). */
    public static void Config(TaopaiParams params, int maxCount) {
        Pissarro.instance().setConfig(new Config(Math.max(1, maxCount), 1));
    }
}
