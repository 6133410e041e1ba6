// Stand-in for the mtop SDK: per-request network options set through MtopBuilder.
package mtopsdk.mtop.intf;

import mtopsdk.mtop.domain.MethodEnum;

import java.util.HashMap;
import java.util.Map;

public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
    public Map<String, String> requestHeaders;
    public Map<String, String> queryParameterMap;
    public String ttid;
    public String userInfo;
    public Object reqContext;
    public int bizId;
    public int retryTimes;
    public int connTimeout = 10000;
    public int socketTimeout = 15000;
    public boolean useCache;
    public boolean wuaFlag;
    public boolean streamMode;
    public boolean upstreamCompress;
    public Map<String, String> openTraceContext = new HashMap<>();
}
