// Stand-in for the network SDK: the HTTP client; with no network here every request gets a "no network" error response.
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Records each request (see {@link #sentUrls()}) and answers status -200 ("no network"). */
public class DegradableNetwork implements Network {
    public static final int ERROR_NO_NETWORK = -200;
    private static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());

    public DegradableNetwork(Context context) {
    }

    public static List<String> sentUrls() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    @Override
    public Response syncSend(Request request, Object context) {
        SENT.add(request == null ? null : request.getUrlString());
        return new Response() {
            @Override
            public int getStatusCode() {
                return ERROR_NO_NETWORK;
            }

            @Override
            public String getDesc() {
                return "no network";
            }

            @Override
            public byte[] getBytedata() {
                return null;
            }

            @Override
            public Map<String, List<String>> getConnHeadFields() {
                return Collections.emptyMap();
            }

            @Override
            public Throwable getError() {
                return null;
            }
        };
    }
}
