// Stand-in for the network SDK: records hosts asked to be resolved ahead (no DNS lookups are made).
package anet.channel.strategy;

import java.util.ArrayList;
import java.util.List;

public final class StrategyTemplate {
    private static final StrategyTemplate INSTANCE = new StrategyTemplate();
    private final List<String> hosts = new ArrayList<>();

    private StrategyTemplate() {
    }

    public static StrategyTemplate getInstance() {
        return INSTANCE;
    }

    public synchronized void localDnsLookupByHost(List<String> hostList) {
        if (hostList != null) {
            hosts.addAll(hostList);
        }
    }

    public synchronized List<String> getLookedUpHosts() {
        return new ArrayList<>(hosts);
    }
}
