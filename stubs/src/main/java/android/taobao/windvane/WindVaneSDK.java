// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.config.WVAppParamsManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class WindVaneSDK {
    private static volatile boolean initialized;
    /** Host suffixes whose pages are trusted; apps may add more. */
    private static final Set<String> TRUSTED_DOMAINS = new CopyOnWriteArraySet<>(new HashSet<>(Arrays.asList(
            "1688.com", "taobao.com", "tmall.com", "alibaba.com", "alicdn.com", "alipay.com", "aliyun.com")));

    private WindVaneSDK() {
    }

    public static void init(Context context, WVAppParams params) {
        init(context, null, params);
    }

    public static synchronized void init(Context context, String cacheDir, WVAppParams params) {
        if (context != null && context.getApplicationContext() instanceof Application) {
            GlobalConfig.context = (Application) context.getApplicationContext();
        }
        if (params != null) {
            if (!WVAppParamsManager.getInstance().isParamsSet()) {
                WVAppParamsManager.getInstance().setParams(params);
            }
            GlobalConfig.getInstance().init(params);
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setEnvMode(EnvEnum env) {
        if (env != null) {
            GlobalConfig.env = env;
        }
    }

    public static void addTrustedDomain(String domain) {
        if (domain != null) {
            TRUSTED_DOMAINS.add(domain.toLowerCase());
        }
    }

    /** True for http(s) urls whose host is a trusted domain or one of its subdomains. */
    public static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        if (host == null || scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
            return false;
        }
        host = host.toLowerCase();
        for (String d : TRUSTED_DOMAINS) {
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }
}
