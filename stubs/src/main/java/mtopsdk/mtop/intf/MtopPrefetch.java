// Stand-in for the mtop SDK: prefetch options of a request (kept; nothing is prefetched without a network).
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.List;

public class MtopPrefetch {
    public static final String TYPE_HIT = "TYPE_HIT";
    public static final String TYPE_MISS = "TYPE_MISS";
    public static final String TYPE_EXPIRE = "TYPE_EXPIRE";

    public interface IPrefetchCallback {
        void onPrefetch(String type, HashMap<String, String> data);
    }

    public long expireTime;
    public List<String> whiteListParams;
    public IPrefetchCallback callback;

    public MtopPrefetch(long expireTime, List<String> whiteListParams, IPrefetchCallback callback) {
        this.expireTime = expireTime;
        this.whiteListParams = whiteListParams;
        this.callback = callback;
    }
}
