// Stand-in for the mtop SDK: the listener that would feed remote (Orange) config to the SDK; here it only records updates.
package mtopsdk.config;

import java.util.HashMap;
import java.util.Map;

public class MtopConfigOrangeListenerImpl {
    private final Map<String, String> lastConfig = new HashMap<>();

    public synchronized void onConfigUpdate(String namespace, Map<String, String> config) {
        lastConfig.clear();
        if (config != null) {
            lastConfig.putAll(config);
        }
    }

    public synchronized Map<String, String> getLastConfig() {
        return new HashMap<>(lastConfig);
    }
}
