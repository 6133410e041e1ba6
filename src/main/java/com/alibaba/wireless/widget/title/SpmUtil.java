/*
 * Helpers that read or rewrite dot-separated spm strings, either on their own or as the spm query
 * parameter of a URL. The URL methods rebuild the query from getQueryParameterNames, so each name
 * appears once with its first value, and only the spm value changes. Each method returns its input
 * unchanged when the input or the replacement value is empty.
 */
package com.alibaba.wireless.widget.title;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Set;

public class SpmUtil {

    /**
     * Adds spm when the URL has no non-empty spm parameter. Otherwise it replaces the value: for
     * example url "x?a=1&spm=p" with spm "q" gives "x?a=1&spm=q". An empty url or spm returns url
     * unchanged.
     */
    public static String appendUriQuery(String url, String spm){
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(spm)){
            Uri uri = Uri.parse(url);
            if (TextUtils.isEmpty(uri.getQueryParameter("spm"))){
                return uri.buildUpon().appendQueryParameter("spm", spm).build().toString();
            }
            else {
                Set<String> queries = uri.getQueryParameterNames();
                Uri.Builder builder = uri.buildUpon().clearQuery();
                Iterator<String> it = queries.iterator();
                while(it.hasNext()){
                    String query = it.next();
                    if ("spm".equals(query)){
                        builder.appendQueryParameter(query, spm);
                    }
                    else{
                        builder.appendQueryParameter(query, uri.getQueryParameter(query));
                    }
                }
                url = builder.build().toString();
            }
        }
        return url;
    }

    /**
     * Splits on literal dots and replaces the last segment with spmD, passing an empty c so no
     * other segment changes. For example "a.b.c.d" with "search" gives "a.b.c.search", and "a"
     * gives "search".
     */
    public static String appendSpmD(String spm, String spmD){
        if (!TextUtils.isEmpty(spm) && !TextUtils.isEmpty(spmD)){
            String[] spms = spm.split("\\.");
            return appendSpmD(spms, "", spmD);
        }
        return spm;
    }

    /**
     * Rebuilds the segments with d in the last place and c in the one before it, each only when
     * non-empty. With a single segment, d wins because the last-index check comes first. A null
     * array yields "".
     */
    public static String appendSpmD(String[] spms,String c, String d){
        if (spms == null){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(int i = 0;i < spms.length;i++){
            if (i == spms.length - 1 && !TextUtils.isEmpty(d)){
                builder.append(d);
            }
            else if (i == spms.length - 2 && !TextUtils.isEmpty(c)){
                builder.append(c);
            }
            else{
                builder.append(spms[i]);
            }
            if (i != spms.length - 1){
                builder.append(".");
            }
        }
        return builder.toString();
    }

    /**
     * Replaces the spm segment at index with val; for example "a.b.c.d", "x", 2 gives "a.b.x.d".
     * An index outside the segments leaves the value as it was. URLs without a non-empty spm are
     * returned unchanged.
     */
    public static String replaeSpmAny(String url, String val, int index){
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(val)){
            Uri uri = Uri.parse(url);
            if (!TextUtils.isEmpty(uri.getQueryParameter("spm"))) {
                Set<String> queries = uri.getQueryParameterNames();
                Uri.Builder builder = uri.buildUpon().clearQuery();
                Iterator<String> it = queries.iterator();
                while(it.hasNext()){
                    String query = it.next();
                    if ("spm".equals(query)){
                        String spm = uri.getQueryParameter(query);
                        String[] sps = spm.split("\\.");
                        StringBuilder builder1 = new StringBuilder();
                        for(int i = 0;i < sps.length;i++){
                            if (i == index){
                                builder1.append(val);
                            }
                            else{
                                builder1.append(sps[i]);
                            }
                            if (i < sps.length - 1){
                                builder1.append(".");
                            }
                        }
                        builder.appendQueryParameter(query, builder1.toString());
                    }
                    else{
                        builder.appendQueryParameter(query, uri.getQueryParameter(query));
                    }
                }
                url = builder.build().toString();
            }
        }
        return url;
    }

    /**
     * Same rewrite as replaeSpmAny with the index fixed at 1; for example spm "a.b.c.d" with "y"
     * becomes "a.y.c.d".
     */
    public static String replaceSpmB(String url, String b){
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(b)){
            Uri uri = Uri.parse(url);
            if (!TextUtils.isEmpty(uri.getQueryParameter("spm"))){
                Set<String> queries = uri.getQueryParameterNames();
                Uri.Builder builder = uri.buildUpon().clearQuery();
                Iterator<String> it = queries.iterator();
                while(it.hasNext()){
                    String query = it.next();
                    if ("spm".equals(query)){
                        String spm = uri.getQueryParameter(query);
                        String[] sps = spm.split("\\.");
                        StringBuilder builder1 = new StringBuilder();
                        for(int i = 0;i < sps.length;i++){
                            if (i == 1){
                                builder1.append(b);
                            }
                            else{
                                builder1.append(sps[i]);
                            }
                            if (i < sps.length - 1){
                                builder1.append(".");
                            }
                        }
                        builder.appendQueryParameter(query, builder1.toString());
                    }
                    else{
                        builder.appendQueryParameter(query, uri.getQueryParameter(query));
                    }
                }
                url = builder.build().toString();
            }
        }
        return url;
    }

    /**
     * Changes only spm strings of exactly four dot-separated segments; for example "a.b.c.d", "x",
     * 3 gives "a.b.c.x". Any other segment count, or an index outside 0 to 3, returns the input
     * unchanged.
     */
    public static String updateSpmAny(String spm, String val, int index){
        if (!TextUtils.isEmpty(spm) && !TextUtils.isEmpty(val)){
            String[] strArr = spm.split("\\.");
            if (strArr.length != 4){
                return spm;
            }
            for(int i = 0;i < strArr.length;i++){
                if (i == index){
                    strArr[i] = val;
                    break;
                }
            }
            spm = String.join(".", strArr);
        }
        return spm;
    }
}
