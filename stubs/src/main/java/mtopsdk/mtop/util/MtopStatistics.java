// Stand-in for the mtop SDK: timings and ids of one API call, measured locally.
package mtopsdk.mtop.util;

/**
 * Holds one call's timings and ids as public fields that callers set; the class sets none of them,
 * and getTotalTime returns totalTime as stored.
 */
public class MtopStatistics {
    public long startTime;
    public long startExecuteTime;
    public long netSendStartTime;
    public long netSendEndTime;
    public long startCallbackTime;
    public long endTime;
    public long totalTime;
    public String eagleEyeTraceId;
    public boolean isReqMain;
    public boolean isReqSync;
    public String apiKey;
    public int retCode;
    private final RbStatisticData rbStatData = new RbStatisticData();

    public long getTotalTime() {
        return totalTime;
    }

    public RbStatisticData getRbStatData() {
        return rbStatData;
    }

    public static class RbStatisticData {
        public long jsonParseTime;
        public long beforeReqTime;
        public long afterReqTime;
        public long toMainThTime;
        public long mtopJsonParseTime;
        public long rbReqTime;
    }
}
