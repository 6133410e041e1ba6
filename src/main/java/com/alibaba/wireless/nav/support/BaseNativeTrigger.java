/*
 * Opens a URL either as a native activity or, failing that, as an H5 page. triggerActivity looks
 * the URL up through getUrlMap; with no mapping it goes straight to openWithWindVane, otherwise it
 * uses the mapping's target as the intent action, copies query and fragment parameters into extras
 * and starts the activity. If that start throws, it falls back to the H5 path with a copy of the
 * intent. Mappings come from setJSONConfig, which stores them in the shared NativeUrlManager, and
 * the protected hooks let subclasses change the lookup, the H5 intent and each intent just before
 * launch.
 */
package com.alibaba.wireless.nav.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.nav.Trigger;
import com.alibaba.wireless.nav.pojo.UrlMap;
import com.alibaba.wireless.nav.util.NLog;
import com.alibaba.wireless.nav.util.NTool;
import com.alibaba.wireless.nav.util.UrlParser;

import java.util.ArrayList;
import java.util.List;

public class BaseNativeTrigger implements Trigger {
    public static final String TAG = "NativeTrigger";

    @Override
    public void triggerActivity(View view, Context from, Uri uri, Intent intent) {
        long navStart = System.currentTimeMillis();
        String url = UrlParser.getUrl(uri.toString());
        UrlMap map = getUrlMap(url);
        if (map == null) {
            NLog.d(TAG, "open_windvane: url=" + url);
            openWithWindVane(from, uri, intent);
            if (Navn.enableDump()) {
                NLog.dumpNavChain(TAG, NTool.getNavChain(intent));
            }
            return;
        }
        String target = map.getTarget();
        if (Navn.enableDump()) {
            NTool.updateNavChain(target, intent);
        }
        // Copied before the URL parameters and the target action are added, so the H5 fallback
        // gets the caller's extras rather than the native-only action.
        Intent intent2 = new Intent(intent);
        NTool.parseUrlParam(NTool.getQuery(uri.toString()), intent);
        NTool.parseFragmentParam(uri.getFragment(), intent);
        intent.setAction(target);
        intent.setPackage(from.getPackageName());
        // A non-Activity context, such as an Application, can only start an activity in a new
        // task.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("NAV_START_ACTIVITY_TIME", navStart);
        // A positive callback extra becomes the request code, but only when from is an Activity;
        // otherwise a plain start is made.
        int callback = intent.getIntExtra("callback", 0);
        try {
            NLog.d(TAG, "start_activity: action=" + target + ",package=" + intent.getPackage());
            beforeOpenNative(from, uri, intent);
            if (callback > 0 && from instanceof Activity) {
                ((Activity) from).startActivityForResult(intent, callback);
            } else {
                from.startActivity(intent);
            }
            NLog.jumpToNative(uri, target);

        } catch (Exception e) {
            Log.e(TAG, "triggerActivity: ", e);
            NLog.actionNotFound(uri, target);
            openWithWindVane(from, uri, intent2);
        }
        if (Navn.enableDump()) {
            NLog.dumpNavChain(TAG, NTool.getNavChain(intent));
        }
    }

    protected void openWithWindVane(Context from, Uri uri, Intent intent) {
        long navStart = System.currentTimeMillis();
        Intent start = getH5StartIntent(from);
        String h5Url = NTool.getFullUrl(uri, intent);
        NLog.jumpToWindvane(h5Url);
        // Put before the incoming extras are copied, so an extra named URL in intent overrides
        // h5Url; the start time below is put afterwards and always wins.
        start.putExtra("URL", h5Url);
        if (intent != null && intent.getExtras() != null) {
            start.putExtras(intent.getExtras());
        }
        start.putExtra("NAV_START_ACTIVITY_TIME", navStart);
        boolean isActivity = from instanceof Activity;
        if (!isActivity) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        beforeOpenH5(from, uri, start);
        // Read after beforeOpenH5, so a subclass can change or remove the request code there.
        int callback = start.getIntExtra("callback", 0);
        if (callback > 0 && isActivity) {
            ((Activity) from).startActivityForResult(start, callback);
        } else {
            from.startActivity(start);
        }

    }


    //可以重载，用于自定义h5activity
    protected Intent getH5StartIntent(Context from) {
        Intent intent = new Intent("com.alibaba.wireless.action.windvane");
        intent.setPackage(from.getPackageName());
        return intent;
    }

    protected void beforeOpenNative(Context from, Uri uri, Intent intent) {

    }

    protected void beforeOpenH5(Context from, Uri uri, Intent intent) {

    }

    protected UrlMap getUrlMap(String uri) {
        return NativeUrlManager.getInstance().getUrlMap(uri);
    }

    @Override
    public void setConfig(String config) {

    }

    @Override
    public void setJSONConfig(JSON json) {
        // Only a JSONArray of rule objects is read; any other JSON, or an empty array, leaves the
        // current native mappings unchanged.
        if(json == null) {
            return;
        }
        List<UrlMap> list = new ArrayList<>();
        if(json instanceof JSONArray) {
            for(int i=0 ; i<((JSONArray) json).size() ; i++) {
                JSONObject jo = ((JSONArray) json).getJSONObject(i);
               list.add(UrlMap.copyFromJSON(jo));
            }
        }
        if(!list.isEmpty()) {
            NativeUrlManager.getInstance().setUrlMaps(list);
        }
    }
}
