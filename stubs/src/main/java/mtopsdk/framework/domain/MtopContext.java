// Stand-in for the mtop SDK: everything about one API call that filters see.
package mtopsdk.framework.domain;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.intf.MtopNetworkProp;
import mtopsdk.mtop.util.MtopStatistics;

public class MtopContext {
    public Mtop mtopInstance;
    public MtopRequest mtopRequest;
    public MtopResponse mtopResponse;
    public MtopBuilder mtopBuilder;
    public MtopNetworkProp property;
    public MtopStatistics stats;
    public String seqNo;
    public String baseUrl;
}
