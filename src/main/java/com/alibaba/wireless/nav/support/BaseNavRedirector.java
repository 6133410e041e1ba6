/*
 * Rewrites an incoming URI by matching it against configured rules and building a target URI from
 * the first rule that applies. setJSONConfig sorts rules into three lists by type, and redirect
 * searches them in a fixed order: urlToUrl, then pathToUrl, then regexToUrl. On a hit, the rule's
 * param entries go into the intent as extras before UrlParser.parseTarget builds the result, and
 * the hit is reported to NavnMonitor through countRule. Each list is refilled under its own lock,
 * the same lock a lookup holds while iterating it.
 */
package com.alibaba.wireless.nav.support;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.nav.Redirector;
import com.alibaba.wireless.nav.monitor.NavnMonitor;
import com.alibaba.wireless.nav.pojo.UrlMap;
import com.alibaba.wireless.nav.util.NTool;
import com.alibaba.wireless.nav.util.UrlParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseNavRedirector implements Redirector {

    public static final String TAG = "NavRedirector";
    /**
     * Rules of type regexToUrl; source is a Java regex that must match the whole URI string.
     */
    protected final List<UrlMap> mRegexMap = new ArrayList<>();
    /**
     * Rules of type pathToUrl; source is compared with equals against UrlParser.getUrlPath of the
     * URI.
     */
    protected final List<UrlMap> mPathMap = new ArrayList<>();
    /**
     * Rules of type urlToUrl, which are checked first.
     */
    protected final List<UrlMap> mUrlMap = new ArrayList<>();

    @Override
    public void setConfig(String config) {

    }

    @Override
    public void setJSONConfig(JSON json) {
        if (json == null) {
            return;
        }
        List<UrlMap> list = new ArrayList<>();
        if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).size(); i++) {
                JSONObject jo = ((JSONArray) json).getJSONObject(i);
                list.add(UrlMap.copyFromJSON(jo));
            }
        }
        // An empty or non-array config keeps the previous rules; otherwise all three lists are
        // replaced, even those the new config leaves empty.
        if (list.isEmpty()) {
            return;
        }

        final List<UrlMap> pathList = new ArrayList<>();
        final List<UrlMap> regexList = new ArrayList<>();
        final List<UrlMap> urlList = new ArrayList<>();

        for (UrlMap urlMap : list) {
            // Rules missing a source or target are dropped, and types other than the three names
            // fall through the switch and are dropped as well.
            if (TextUtils.isEmpty(urlMap.getSource())
                    || TextUtils.isEmpty(urlMap.getTarget())) {
                continue;
            }
            String type = urlMap.getType();
            switch (type) {
                case "pathToUrl":
                    pathList.add(urlMap);
                    break;
                case "regexToUrl":
                    regexList.add(urlMap);
                    break;
                case "urlToUrl":
                    urlList.add(urlMap);
                    break;
            }
        }

        synchronized (mPathMap) {
            mPathMap.clear();
            mPathMap.addAll(pathList);
        }
        synchronized (mRegexMap) {
            mRegexMap.clear();
            mRegexMap.addAll(regexList);
        }
        synchronized (mUrlMap) {
            mUrlMap.clear();
            mUrlMap.addAll(urlList);
        }
    }


    @Override
    public Uri redirect(Uri uri, Intent intent) {
        // Null means no redirect, whether a subclass skipped the URI or no rule matched.
        if (needSkip(uri, intent)) {
            return null;
        }
        UrlMap map = mapUrl(uri);
        if (map != null) {
            if (NTool.compareUrlWithOutSchema(map.getSource(), map.getTarget())) {
                intent.putExtra("key_skip_next_mapping", true);
            }
            Uri result = parseParam(uri, map, intent);
            if (Navn.enableDump()) {
                NTool.updateNavChain(result.toString(), intent);
            }
            return result;
        }
        return null;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    private Uri parseParam(Uri uri, UrlMap map, Intent intent) {
        // Default params are put first, so they are already in the intent when parseTarget
        // receives it.
        parseDefaultParam(map, intent);
        return Uri.parse(UrlParser.parseTarget(uri, map, intent));
    }

    private void parseDefaultParam(UrlMap map, Intent intent) {
        List<String> params = map.getParam();
        if (params == null || params.isEmpty()) {
            return;
        }
        for (String p : params) {
            // Each entry needs exactly one '=': "from=nav" gives extra from→nav, while "a=b=c"
            // splits into three parts and "a=" into one (trailing empty strings are dropped), so
            // both are skipped.
            String[] kv = p.split("=");
            if (kv.length != 2) {
                continue;
            }
            intent.putExtra(kv[0], kv[1]);
        }
    }

    private UrlMap mapUrl(Uri uri) {
        // Within each list the first rule in config order wins, and earlier lists take precedence:
        // a URI matching both a urlToUrl and a regexToUrl rule uses the urlToUrl one.
        if (!mUrlMap.isEmpty()) {
            synchronized (mUrlMap) {
                for (UrlMap map : mUrlMap) {
                    if (NTool.compareUrlWithOutSchema(uri.toString(), map.getSource())) {
                        countRule(map.getSource());
                        return map;
                    }
                }
            }
        }
        if (!mPathMap.isEmpty()) {
            synchronized (mPathMap) {
                String path = UrlParser.getUrlPath(uri);
                for (UrlMap map : mPathMap) {
                    if (map.getSource().equals(path)) {
                        countRule(map.getSource());
                        return map;
                    }
                }
            }
        }
        if (!mRegexMap.isEmpty()) {
            synchronized (mRegexMap) {
                for (UrlMap map : mRegexMap) {
                    if (regexMatch(map.getSource(), uri.toString())) {
                        countRule(map.getSource());
                        return map;
                    }
                }
            }
        }
        return null;
    }


    private boolean regexMatch(String source, String url) {
        try {
            // The pattern is compiled on every call; a syntax error is caught, logged and treated
            // as no match, so one bad rule doesn't stop later rules from being tried.
            Pattern p = Pattern.compile(source);
            Matcher matcher = p.matcher(url);
            return matcher.matches();
        } catch (Exception e) {
            Log.e(TAG, "regexMatch error", e);
        }
        return false;
    }

    protected void countRule(String ruleName) {
        NavnMonitor.INSTANCE.countRule(ruleName);
    }

    /**
     * Hook for subclasses; returning true makes redirect return null before any rule is consulted.
     */
    protected boolean needSkip(Uri uri, Intent intent) {
        return false;
    }

}
