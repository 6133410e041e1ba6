package com.alibaba.wireless.windvane.intercept;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.util.AppUtil;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FontResourceInterceptor implements IResourceInterceptor {

    private static final String FONT_SCHEME = "font";

    private static final List<String> sFontTypes = Arrays
        .asList("ttf", "otf", "woff");

    public FontResourceInterceptor() {

    }

    @Override
    public boolean shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        if (request == null) {
            return false;
        }
        Uri requestUri = request.getUrl();
        if (requestUri == null) {
            return false;
        }
        String scheme = requestUri.getScheme();
        String host = requestUri.getHost();

        if (host == null) {
            return false;
        }

        // The dot is escaped because split takes a regex; a bare host "ttf" gives ["ttf"], which
        // matches here but yields null from doInterceptRequest.
        String[] domains = host.split("\\.");
        return !TextUtils.isEmpty(scheme)
            && FONT_SCHEME.equals(scheme)
            && domains.length > 0
            && sFontTypes.contains(domains[domains.length - 1]);
    }

    @Override
    public WebResourceResponse doInterceptRequest(WebView webView, WebResourceRequest request) {
        AssetManager assetManager = AppUtil.getApplication()
            .getAssets();
        if (request == null) {
            return null;
        }
        Uri requestUri = request.getUrl();
        if (requestUri == null) {
            return null;
        }
        String host = requestUri.getHost();

        if (host == null) {
            return null;
        }

        String[] domains = host.split("\\.");
        // At least a name and an extension are required, so a host with no dot gives no response.
        if (domains.length <= 1) {
            return null;
        }
        // the stream is read by the WebView after returning, so it must stay open here
        try {
            // A missing asset throws an IOException, which is logged below, and null is returned.
            InputStream stream = assetManager.open("fonts/" + host);
            return getWebResourceResponse(domains, stream);
        } catch (Exception e) {
            Log.e("FontResourceInterceptor", "doInterceptRequest: ", e);
        }
        return null;
    }

    private static WebResourceResponse getWebResourceResponse(String[] domains, InputStream stream) {
        WebResourceResponse response = new WebResourceResponse(
                "font/" + domains[domains.length - 1], "UTF-8", stream);
        // max-age 2592000 s is 30 days for clients and s-maxage 86400 s is one day for shared
        // caches; the wildcard origin lets a page from any origin load the font.
        response.setResponseHeaders(new HashMap<String, String>() {{
            put("Cache-Control", "max-age=2592000,s-maxage=86400");
            put("Access-Control-Allow-Origin", "*");
            put("Content-Type", "font/" + domains[domains.length - 1]);
        }});
        return response;
    }

    @Override
    public String getKey() {
        return "FontResourceInterceptor";
    }

    /**
     * The font lookup does not depend on the main document, so the URL is ignored.
     */
    @Override
    public void setMainFrameUrl(String url) {

    }
}
