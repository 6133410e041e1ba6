// Stand-in for the UC web core export API: the network-delegate hook of the UC core (requests seen by the core are reported here).
package com.uc.webview.export.extension;

import com.uc.webview.export.WebView;

import java.util.Map;

/**
 * Observer of the requests a UC web view sends. Delegates are registered per type through
 * {@link Instance#set}; the web view reports each request, response, completion and error to them.
 * The callbacks do nothing by default.
 */
public abstract class INetworkDelegate {

    /** A request about to be sent. */
    public interface IRequestData {
        String getUrl();

        String getMethod();

        Map<String, String> getHeaders();
    }

    /** A response as received, before its body is read. */
    public interface IResponseData {
        String getUrl();

        int getStatusCode();

        Map<String, String> getHeaders();
    }

    public void onBeforeSendRequest(WebView webView, IRequestData requestData) {
    }

    public void onResponseReceived(WebView webView, IResponseData responseData) {
    }

    public void onCompleted(WebView webView, String url, Map<String, String> info) {
    }

    public void onError(WebView webView, String url, int errorCode, Map<String, String> info) {
    }

    /** Process-wide registry of delegates by type; setting null removes the type's delegate. */
    public static final class Instance {
        private static final Map<Integer, INetworkDelegate> DELEGATES = new java.util.concurrent.ConcurrentHashMap<>();

        private Instance() {
        }

        public static void set(int type, INetworkDelegate delegate) {
            if (delegate == null) {
                DELEGATES.remove(type);
            } else {
                DELEGATES.put(type, delegate);
            }
        }

        public static INetworkDelegate get(int type) {
            return DELEGATES.get(type);
        }

        /** The registered delegates, in no particular order. */
        public static java.util.Collection<INetworkDelegate> all() {
            return new java.util.ArrayList<>(DELEGATES.values());
        }
    }
}
