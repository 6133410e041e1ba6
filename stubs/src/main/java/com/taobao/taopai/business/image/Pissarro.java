// Stand-in for the Taopai image SDK: holds the album's current configuration and the original-quality choice.
package com.taobao.taopai.business.image;

import com.taobao.taopai.business.image.external.Config;

public class Pissarro {
    private static final Pissarro INSTANCE = new Pissarro();
    private Config config = new Config(1, 1);
    private boolean artwork;

    public static Pissarro instance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /** The photo and video flow mixed in one edit: not offered by this album. */
    public boolean isMixtureMode() {
        return false;
    }

    /** Whether the photos go on in their original quality. */
    public boolean isArtwork() {
        return artwork;
    }

    public void setArtwork(boolean artwork) {
        this.artwork = artwork;
    }
}
