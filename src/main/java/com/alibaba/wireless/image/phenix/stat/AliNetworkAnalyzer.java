/*
 * Each check walks the throwable and its cause chain, so a root failure still matches after the
 * loader wraps it. The connect-timeout test also reads the message, and the no-network and
 * read-timeout tests exclude what it matches, so a connect timeout falls in its own bucket.
 */
package com.alibaba.wireless.image.phenix.stat;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Sorts image download failures for the image flow statistics: by the exception, or any cause
 * in its chain, it tells no network, certificate, connect-timeout, read-timeout, bad host and bad
 * URL failures apart.
 */
public class AliNetworkAnalyzer {

    public boolean isNoNetworkException(Throwable e) {
        // NoRouteToHostException always counts; a ConnectException counts only when the chain
        // holds no connect timeout.
        return has(e, NoRouteToHostException.class) || (has(e, ConnectException.class) && !isConnectTimeoutException(e));
    }

    public boolean isCertificateException(Throwable e) {
        return has(e, SSLException.class) || has(e, java.security.cert.CertificateException.class);
    }

    public boolean isConnectTimeoutException(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            // Matched on message text, ignoring case: a SocketTimeoutException whose message is
            // "connect timed out" counts, one saying "Read timed out" does not.
            if (t instanceof SocketTimeoutException && t.getMessage() != null
                    && t.getMessage().toLowerCase().contains("connect")) {
                return true;
            }
        }
        return false;
    }

    public boolean isReadTimeoutException(Throwable e) {
        return (has(e, SocketTimeoutException.class) || has(e, InterruptedIOException.class))
                && !isConnectTimeoutException(e);
    }

    public boolean isInvalidHostException(Throwable e) {
        return has(e, UnknownHostException.class);
    }

    public boolean isInvalidUrlException(Throwable e) {
        return has(e, MalformedURLException.class) || has(e, IllegalArgumentException.class);
    }

    private static boolean has(Throwable e, Class<? extends Throwable> type) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (type.isInstance(t)) {
                return true;
            }
            // Stops when a cause points back to itself, which would otherwise loop forever.
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
