// Stand-in for the network SDK: the set of hosts the app asked strategies for (kept, nothing is dispatched).
package anet.channel.strategy.dispatch;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class HttpDispatcher {
    private static final HttpDispatcher INSTANCE = new HttpDispatcher();
    private final Set<String> hosts = new LinkedHashSet<>();

    private HttpDispatcher() {
    }

    public static HttpDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void addHosts(List<String> list) {
        if (list != null) {
            hosts.addAll(list);
        }
    }

    public synchronized Set<String> getInitHosts() {
        return new LinkedHashSet<>(hosts);
    }
}
