// Stand-in for the Taopai image SDK: how the album picks (one or several photos, how many).
package com.taobao.taopai.business.image.external;

public class Config {
    private final int maxSelectCount;
    private final int minSelectCount;

    public Config(int maxSelectCount, int minSelectCount) {
        this.maxSelectCount = maxSelectCount;
        this.minSelectCount = minSelectCount;
    }

    public boolean isMultiple() {
        return maxSelectCount > 1;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public int getMinSelectCount() {
        return minSelectCount;
    }

    /** 2 offers the original-quality choice; this album always compresses. */
    public int getDefinitionMode() {
        return 0;
    }
}
