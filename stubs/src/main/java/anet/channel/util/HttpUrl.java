// Stand-in for the network SDK: a parsed request URL.
package anet.channel.util;

import android.net.Uri;

public class HttpUrl {
    private final Uri uri;

    private HttpUrl(Uri uri) {
        this.uri = uri;
    }

    public static HttpUrl parse(String url) {
        return url == null ? null : new HttpUrl(Uri.parse(url));
    }

    public String path() {
        return uri.getPath();
    }

    /** The URL without its query and fragment. */
    public String simpleUrlString() {
        return uri.getScheme() + "://" + uri.getAuthority() + (uri.getPath() == null ? "" : uri.getPath());
    }

    public String urlString() {
        return uri.toString();
    }
}
