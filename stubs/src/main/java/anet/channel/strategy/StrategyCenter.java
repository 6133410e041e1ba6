// Stand-in for the network SDK: the connection-strategy store (only remembers that it was initialised).
package anet.channel.strategy;

import android.content.Context;

public final class StrategyCenter {
    private static final StrategyCenter INSTANCE = new StrategyCenter();
    private volatile boolean initialized;

    private StrategyCenter() {
    }

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
