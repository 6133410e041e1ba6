// Stand-in for the mtop SDK: remote switches of the SDK, held in memory with their defaults.
package mtopsdk.common.util;

public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public volatile boolean removePreLimitOfLogin = true;
    public volatile boolean enableErrorCodeMapping = true;
    public volatile boolean enableCache = true;

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
