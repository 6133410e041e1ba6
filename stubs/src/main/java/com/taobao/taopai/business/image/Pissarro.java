// Stand-in for the Taopai image SDK: holds the album's current configuration.
package com.taobao.taopai.business.image;

import com.taobao.taopai.business.image.external.Config;

public class Pissarro {
    private static final Pissarro INSTANCE = new Pissarro();
    private Config config = new Config(1, 1);

    public static Pissarro instance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
