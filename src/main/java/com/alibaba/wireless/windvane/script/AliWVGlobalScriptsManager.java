/*
 * Collects JavaScript snippets from registered providers and joins them into one string to inject
 * into a page, with one registry for DOM start and one for DOM end. Providers are keyed by
 * getKey(), so a provider added under an existing key replaces the earlier one. The static block
 * creates both maps and registers the two built-in providers before any caller can reach them.
 * getScriptsOnDomStart and getScriptsOnDomEnd both pass their map to one shared loop, which asks
 * each provider for its script for the given context and URL.
 */
package com.alibaba.wireless.windvane.script;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.windvane.sp.WVSp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AliWVGlobalScriptsManager {

  // key:IScriptProvider
  private static final Map<String, IScriptProvider> sDomStartScriptProviders;
  private static final Map<String, IScriptProvider> sDomEndScriptProviders;

  static {
    // Concurrent maps let providers be added while another thread iterates; iteration order is not
    // the order of registration, so snippets must not depend on each other's position.
    sDomStartScriptProviders = new ConcurrentHashMap<>();
    sDomEndScriptProviders = new ConcurrentHashMap<>();

    addDomStartScriptProvider(new IScriptProvider() {
      @Override
      public String getScripts(Context context, String url) {
        // An empty string when disabled makes the joining loop skip this provider entirely.
        return WVFSPUtil.enableFSP(context) ? WVFSPUtil.getScripts() : "";
      }

      @Override
      public String getKey() {
        return "FSPScript";
      }
    });

    addDomEndScriptProvider(new IScriptProvider() {
      @Override
      public String getKey() {
        return "ErudaScript";
      }

      @Override
      public String getScripts(Context context, String url) {
        // Injects the debug tool only when the stored WVSp flag is on and the URL does not already
        // carry the marker parameter; url must be non-null because contains is called on it.
        if (WVSp.getInstance().isUseEruda() && !url.contains("__inject_eruda__=true")) {
          return "var erudaScript=document.createElement('script');erudaScript.src='https://o.alicdn" +
            ".com/devsop/dev-tools/app-debug.js';document.body.appendChild(erudaScript);";
        }

        return "";
      }
    });

  }

  /**
   * Both add methods call getKey() at registration time, so the key a provider returns later has
   * no effect on where it is stored.
   */
  public static void addDomStartScriptProvider(IScriptProvider domStartScriptProvider) {
    sDomStartScriptProviders.put(domStartScriptProvider.getKey(), domStartScriptProvider);
  }
  public static void addDomEndScriptProvider(IScriptProvider domEndScriptProvider) {
    sDomEndScriptProviders.put(domEndScriptProvider.getKey(), domEndScriptProvider);
  }

  public static String getScriptsOnDomStart(Context context, String url) {
    return getScripsFromProviders(sDomStartScriptProviders, context, url);
  }

  public static String getScriptsOnDomEnd(Context context, String url) {
    return getScripsFromProviders(sDomEndScriptProviders, context, url);
  }

  private static String getScripsFromProviders(Map<String, IScriptProvider> scriptProviders,
                                               Context context, String url) {
    StringBuilder scriptBuilder = new StringBuilder();
    for (IScriptProvider provider : scriptProviders.values()) {
      String scripts = provider.getScripts(context, url);
      if (TextUtils.isEmpty(scripts)) {
        continue;
      }
      // A leading "javascript:" is stripped and every non-empty snippet gets ";\n" appended, so
      // "javascript:a()" and "b()" become "a();\nb();\n"; with no non-empty snippets the result is
      // "".
      scriptBuilder.append(scripts.startsWith("javascript:") ? scripts.substring("javascript:".length()) : scripts);
      scriptBuilder.append(";\n");
    }

    return scriptBuilder.toString();
  }

  /**
   * Implemented by each script source; getKey identifies the registry slot and getScripts may
   * return null or "" to contribute nothing.
   */
  public interface IScriptProvider {
    String getKey();
    String getScripts(Context context, String url);
  }
}
