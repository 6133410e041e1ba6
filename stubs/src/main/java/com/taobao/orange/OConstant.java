// Stand-in for Orange: constants (server environments).
package com.taobao.orange;

public class OConstant {
    public enum ENV {
        ONLINE(0, "online"), PREPARE(1, "pre"), TEST(2, "test");

        private final int envMode;
        private final String des;

        ENV(int envMode, String des) {
            this.envMode = envMode;
            this.des = des;
        }

        public int getEnvMode() { return envMode; }
        public String getDes() { return des; }

        /** The environment with this mode; unknown modes give ONLINE. */
        public static ENV valueOf(int envMode) {
            for (ENV e : values()) if (e.envMode == envMode) return e;
            return ONLINE;
        }
    }
}
