// Stand-in for the network SDK: the server environment.
package anet.channel.entity;

public enum ENV {
    ONLINE(0), PREPARE(1), TEST(2);

    private final int envMode;

    ENV(int envMode) {
        this.envMode = envMode;
    }

    public int getEnvMode() {
        return envMode;
    }

    public static ENV valueOf(int mode) {
        for (ENV e : values()) {
            if (e.envMode == mode) {
                return e;
            }
        }
        return ONLINE;
    }
}
