// Stand-in for the network SDK's diagnosis engine: resolves the diagnosis hosts (AliNetDiagnosisConfig) through the system DNS and times TCP connections to them with java.net (short timeouts), reporting through the task's callback.
package com.alibaba.wireless.net.detect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import anet.channel.status.NetworkStatusHelper;

/**
 * Result shape (what AliNetDiagnosisAnalyzer reads):
 * {"networkInfo":{"status":"WIFI"}, "localDetect":{...}, "mtopDetect":{...}, "cdnDetect":{...}
 *  [, "cdnExtDetect":{...}][, "accsDetect":{...}]}, each probe being
 * {"host":h, "port":p, "dns":{"errCode":0|-1, "ips":[...], "cost":ms}, "ping":{"errCode":0|-1|-2,
 *  "pingCnt":n, "successCnt":k, "response":[{"seq":i, "hop":1, "rtt":ms}]}} (responses: the connects that succeeded).
 * A "ping" is one TCP connect to the host's port (given as host:port or a URL; 443 otherwise).
 * localDetect probes the caller's business host, or the MTOP host when it names none.
 */
public class AliNetExceptionDetector {

    public interface DiagnosisCallback {
        void onStart();

        void onProgress(int progress);

        void onError(String errMsg);

        void onFinish(JSONObject result);
    }

    static final int PING_COUNT = 3;
    private static final int DEFAULT_PORT = 443;
    private static final int MAX_CONNECT_TIMEOUT_MS = 1500;
    private static final int MIN_CONNECT_TIMEOUT_MS = 200;

    private final AtomicBoolean running = new AtomicBoolean(false);

    /** Runs on a worker thread; a second call while one runs gets onError. */
    public void startNetworkDiagnosis(final DiagnosisCallback callback, final String bizHost) {
        if (callback == null) {
            return;
        }
        if (!running.compareAndSet(false, true)) {
            callback.onError("a network diagnosis is already running");
            return;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    result = diagnose(callback, bizHost);
                } catch (Throwable t) {
                    running.set(false);
                    callback.onError(String.valueOf(t.getMessage()));
                    return;
                }
                running.set(false);
                callback.onFinish(result);
            }
        }, "AliNetDiagnosis");
        worker.setDaemon(true);
        worker.start();
    }

    private JSONObject diagnose(DiagnosisCallback callback, String bizHost) {
        callback.onStart();
        List<String[]> probes = new ArrayList<>();
        String mtopHost = AliNetDiagnosisConfig.getMTOPHost();
        probes.add(new String[]{"localDetect", TextUtils.isEmpty(bizHost) ? mtopHost : bizHost});
        probes.add(new String[]{"mtopDetect", mtopHost});
        probes.add(new String[]{"cdnDetect", AliNetDiagnosisConfig.getCDNHost()});
        if (!TextUtils.isEmpty(AliNetDiagnosisConfig.getCDNHostExt())) {
            probes.add(new String[]{"cdnExtDetect", AliNetDiagnosisConfig.getCDNHostExt()});
        }
        if (!TextUtils.isEmpty(AliNetDiagnosisConfig.getACCSHost())) {
            probes.add(new String[]{"accsDetect", AliNetDiagnosisConfig.getACCSHost()});
        }
        // pingMaxTime is the longest time (seconds) for one host, shared by its connects.
        int maxMs = Math.max(1, AliNetDiagnosisConfig.getPingMaxTime()) * 1000;
        int connectTimeout = Math.max(MIN_CONNECT_TIMEOUT_MS, Math.min(MAX_CONNECT_TIMEOUT_MS, maxMs / PING_COUNT));

        JSONObject result = new JSONObject();
        JSONObject networkInfo = new JSONObject();
        networkInfo.put("status", statusName(NetworkStatusHelper.getStatus()));
        result.put("networkInfo", networkInfo);
        long start = System.currentTimeMillis();
        for (int i = 0; i < probes.size(); i++) {
            result.put(probes.get(i)[0], probe(probes.get(i)[1], maxMs, connectTimeout));
            callback.onProgress((i + 1) * 100 / probes.size());
        }
        result.put("cost", System.currentTimeMillis() - start);
        return result;
    }

    /** The analyzer's names: NO, NONE, WIFI, 2G..5G. */
    private static String statusName(NetworkStatusHelper.NetworkStatus status) {
        if (status == null) {
            return "NONE";
        }
        return status.isMobile() || status.isWifi() ? status.getType() : status.name();
    }

    private static JSONObject probe(String target, int dnsTimeoutMs, int connectTimeout) {
        JSONObject probe = new JSONObject();
        String host = target;
        int port = DEFAULT_PORT;
        if (target != null && target.contains("://")) {
            try {
                URI uri = URI.create(target);
                host = uri.getHost();
                port = uri.getPort() > 0 ? uri.getPort() : ("http".equalsIgnoreCase(uri.getScheme()) ? 80 : DEFAULT_PORT);
            } catch (IllegalArgumentException e) {
                host = null;
            }
        } else if (target != null) {
            int colon = target.lastIndexOf(':');
            if (colon > 0 && target.indexOf(':') == colon) {
                try {
                    port = Integer.parseInt(target.substring(colon + 1));
                    host = target.substring(0, colon);
                } catch (NumberFormatException e) {
                    host = target;
                }
            }
        }
        probe.put("host", host);
        probe.put("port", port);

        JSONObject dns = new JSONObject();
        JSONArray ips = new JSONArray();
        long dnsStart = System.nanoTime();
        InetAddress[] addresses = resolve(host, dnsTimeoutMs);
        dns.put("cost", (System.nanoTime() - dnsStart) / 1_000_000L);
        if (addresses != null) {
            for (InetAddress a : addresses) {
                ips.add(a.getHostAddress());
            }
        }
        dns.put("errCode", ips.isEmpty() ? -1 : 0);
        dns.put("ips", ips);
        probe.put("dns", dns);

        JSONObject ping = new JSONObject();
        JSONArray response = new JSONArray();
        String lastError = null;
        if (!ips.isEmpty()) {
            InetAddress address = addresses[0];
            for (int seq = 1; seq <= PING_COUNT; seq++) {
                long t0 = System.nanoTime();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, port), connectTimeout);
                    JSONObject reply = new JSONObject();
                    reply.put("seq", seq);
                    reply.put("hop", 1);
                    // Fractions of a millisecond count, so a fast reply still has rtt > 0.
                    reply.put("rtt", Math.max(0.001, (System.nanoTime() - t0) / 1_000_000.0));
                    response.add(reply);
                } catch (Exception e) {
                    lastError = e.getClass().getSimpleName() + ": " + e.getMessage();
                }
            }
        } else {
            lastError = "host not resolved";
        }
        ping.put("pingCnt", PING_COUNT);
        ping.put("successCnt", response.size());
        ping.put("errCode", ips.isEmpty() ? -1 : (response.isEmpty() ? -2 : 0));
        if (lastError != null) {
            ping.put("errMsg", lastError);
        }
        ping.put("response", response);
        probe.put("ping", ping);
        return probe;
    }

    /** System DNS, bounded: a lookup that takes longer than timeoutMs counts as failed. */
    private static InetAddress[] resolve(final String host, int timeoutMs) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        FutureTask<InetAddress[]> lookup = new FutureTask<>(() -> InetAddress.getAllByName(host));
        Thread t = new Thread(lookup, "AliNetDiagnosis-dns");
        t.setDaemon(true);
        t.start();
        try {
            return lookup.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            lookup.cancel(true);
            return null;
        }
    }
}
