/*
 * Classifies a JSON network-detection result as no network, weak network or normal. analyze first
 * reads networkInfo.status: NO or NONE means no network, 2G or 3G means weak, and 4G or 5G means
 * normal. WIFI or any other status falls through to the ping data in the localDetect, mtopDetect
 * and cdnDetect sections. Each of those is bound to a PingInfo holding PingSequence entries. Their
 * loss rates and mean RTTs are then compared with the RTT threshold read from
 * AliNetDiagnosisConfig.
 */
package com.alibaba.wireless.net.detect;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AliNetDiagnosisAnalyzer {
    public @interface AnalysisResult {
        String WEAK_NETWORK = "WEAK_NETWORK";
        String NORMAL = "NORMAL_NETWORK";
        String NO_NETWORK = "NO_NETWORK";
    }

    /**
     * A null detectResult or a missing networkInfo maps to NO. A status that matches no listed
     * case, including null when status is absent, goes to the ping analysis.
     */
    public static String analyze(final JSONObject detectResult) {
        final String networkStatus = getNetworkStatus(detectResult);

        // 无网络
        if (NetworkStatus.NO.equals(networkStatus) || NetworkStatus.NONE.equals(networkStatus)) {
            return AnalysisResult.NO_NETWORK;
        }

        // 2G/3G认为是弱网，4G/5G认为正常
        else if (NetworkStatus.G2.equals(networkStatus) || NetworkStatus.G3.equals(networkStatus)) {
            return AnalysisResult.WEAK_NETWORK;
        } else if (NetworkStatus.G4.equals(networkStatus) || NetworkStatus.G5.equals(networkStatus)) {
            return AnalysisResult.NORMAL;
        }

        // WIFI/未知，进行网络质量分析
        else {
            // If any of the three is null, the method skips straight to the final NO_NETWORK
            // return.
            final PingInfo localDetectPingInfo = getLocalDetectPingInfo(detectResult);
            final PingInfo mtopDetectPingInfo = getMtopDetectPingInfo(detectResult);
            final PingInfo cdnDetectPingInfo = getCdnDetectPingInfo(detectResult);

            if (localDetectPingInfo != null && mtopDetectPingInfo != null && cdnDetectPingInfo != null) {
                // Loss rate and mean RTT are computed by PingInfo, where an RTT of -1 means no
                // reply had a positive time.
                final double localDetectLossRate = localDetectPingInfo.getPacketLossRate();
                final double mtopDetectLossRate = mtopDetectPingInfo.getPacketLossRate();
                final double cdnDetectLossRate = cdnDetectPingInfo.getPacketLossRate();
                final double localDetectRTT = localDetectPingInfo.getAverageRTT();
                final double mtopDetectRTT = mtopDetectPingInfo.getAverageRTT();
                final double cdnDetectRTT = cdnDetectPingInfo.getAverageRTT();

                // 全丢包或全部无有效RTT，判断为没网
                if (localDetectLossRate + mtopDetectLossRate + cdnDetectLossRate == 3.0
                    || (cdnDetectRTT == -1.0 && mtopDetectRTT == -1.0 && localDetectRTT == -1.0)) {
                    // For example, three loss rates of 1.0 sum to 3.0 and land here.
                    return AnalysisResult.NO_NETWORK;
                } else {
                    // The threshold is read on every call, so a config update applies to the next
                    // analysis.
                    final double weakNetRttThreshold = AliNetDiagnosisConfig.getWeakNetRttThreshold();
                    // 三个都出现丢包、三个延时都高，或CDN/MTOP不通，认为弱网
                    if ((localDetectLossRate > 0 && mtopDetectLossRate > 0 && cdnDetectLossRate > 0)
                        || (localDetectRTT > weakNetRttThreshold && mtopDetectRTT > weakNetRttThreshold
                            && cdnDetectRTT > weakNetRttThreshold)
                        || cdnDetectRTT == -1 || mtopDetectRTT == -1) {
                        // A -1 RTT on CDN or MTOP alone is enough to land here, but a -1 on the
                        // local probe alone is not. With the default 500.0 threshold, RTTs of 600,
                        // 700 and 550 are weak, while 600, 700 and 400 are not weak by the RTT
                        // rule.
                        return AnalysisResult.WEAK_NETWORK;
                    }
                    // 不满足上面任一条件，认为正常
                    else {
                        return AnalysisResult.NORMAL;
                    }
                }
            }
        }

        return AnalysisResult.NO_NETWORK;
    }

    // 网络状态
    public @interface NetworkStatus {
        String NO = "NO";
        String NONE = "NONE";
        String WIFI = "WIFI";
        String G2 = "2G";
        String G3 = "3G";
        String G4 = "4G";
        String G5 = "5G";
    }

    private static String getNetworkStatus(final JSONObject detectResult) {
        try {
            return detectResult.getJSONObject("networkInfo").getString("status");
        } catch (NullPointerException npe) {
            return NetworkStatus.NO;
        }
    }

    /**
     * getJSONObject returns null for an absent key, so the chained call throws
     * NullPointerException. That exception and binding errors both yield null here, as they do in
     * the two extractors below.
     */
    private static PingInfo getLocalDetectPingInfo(final JSONObject detectResult) {
        try {
            return detectResult.getJSONObject("localDetect").getJSONObject("ping").toJavaObject(PingInfo.class);
        } catch (JSONException | NullPointerException npe) {
            return null;
        }
    }

    private static PingInfo getMtopDetectPingInfo(final JSONObject detectResult) {
        try {
            return detectResult.getJSONObject("mtopDetect").getJSONObject("ping").toJavaObject(PingInfo.class);
        } catch (JSONException | NullPointerException npe) {
            return null;
        }
    }

    private static PingInfo getCdnDetectPingInfo(final JSONObject detectResult) {
        try {
            return detectResult.getJSONObject("cdnDetect").getJSONObject("ping").toJavaObject(PingInfo.class);
        } catch (JSONException | NullPointerException npe) {
            return null;
        }
    }

    /**
     * Filled by fastjson through its setters; the analysis reads only pingCnt, successCnt and
     * response.
     */
    static class PingInfo {
        private int errCode;
        private int pingCnt;
        private List<PingSequence> response;
        private int successCnt;

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public int getErrCode() {
            return errCode;
        }

        public void setPingCnt(int pingCnt) {
            this.pingCnt = pingCnt;
        }

        public int getPingCnt() {
            return pingCnt;
        }

        public void setResponse(List<PingSequence> response) {
            this.response = response;
        }

        public List<PingSequence> getResponse() {
            return response;
        }

        public void setSuccessCnt(int successCnt) {
            this.successCnt = successCnt;
        }

        public int getSuccessCnt() {
            return successCnt;
        }

        /**
         * Only positive rtt values count, so rtts of 20, 0 and 40 give 30. With no positive value,
         * or no response list, it returns -1.
         */
        public double getAverageRTT() {
            int correctPackets = 0;
            double totalRTT = 0;
            if (this.response != null && this.response.size() > 0) {
                for (PingSequence pingSequence : this.response) {
                    if (pingSequence.getRtt() > 0) {
                        totalRTT += pingSequence.getRtt();
                        correctPackets++;
                    }
                }
            }

            return correctPackets > 0 ? totalRTT / correctPackets : -1;
        }

        public double getPacketLossRate() {
            // For example, pingCnt 4 and successCnt 3 give 0.25. A pingCnt of 0 counts as total
            // loss instead of dividing by zero.
            return pingCnt == 0 ? 1.0 : ((double) (pingCnt - successCnt) / pingCnt);
        }
    }

    /**
     * Only rtt is read by the analysis.
     */
    static class PingSequence {
        private int hop;
        private double rtt;
        private int seq;

        public void setHop(int hop) {
            this.hop = hop;
        }

        public int getHop() {
            return hop;
        }

        public void setRtt(double rtt) {
            this.rtt = rtt;
        }

        public double getRtt() {
            return rtt;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public int getSeq() {
            return seq;
        }
    }
}
