/*
 * Provides a single shared instance that decides whether a scheme string is allowed. A built-in
 * set of schemes is extended, on each judgeSchema call, with the comma-separated list read from
 * AliOnLineSettings under schema_whitelist. That setting is cached in mSchemaStr once it is
 * non-empty; while it is empty it is re-read on every call. Entries only accumulate in the set and
 * are never removed.
 */
package com.alibaba.wireless.nav.util;

import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AliOnLineSettings;

import java.util.HashSet;
import java.util.Set;

public class SchemaUtil {

    private static final String SCHEMA_WHITELIST = "schema_whitelist";

    private String mSchemaStr;
    private final Set<String> schemaList = new HashSet<String>() {
        private static final long serialVersionUID = 3540430235099183170L;
    };

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class SchemaUtilInstance{
        private static final SchemaUtil single = new SchemaUtil();
    }

    private SchemaUtil() {
        schemaList.add("http");
        schemaList.add("https");
        schemaList.add("wireless1688");
        schemaList.add("microsupply1688");
        schemaList.add("alipays");
        schemaList.add("rap");
        schemaList.add("ut.YOUR_APP_KEY");
    }

    public static SchemaUtil getInstance(){
        return SchemaUtilInstance.single;
    }

    public String getSchemaListFromDM() {
        if (!TextUtils.isEmpty(mSchemaStr)) {
            return mSchemaStr;
        }
        return mSchemaStr = AliOnLineSettings.instance()
                .getOnlineEnvStr(SCHEMA_WHITELIST);
    }

    public boolean judgeSchema(String uri) {
        try {
            String s = getSchemaListFromDM();
            if (!TextUtils.isEmpty(s)) {
                String[] list = s.split(",");
                for (String l : list) {
                    // Items are added without trimming, so ' rap' with a leading space is kept as
                    // it is, while the queried value is trimmed before lookup.
                    if (!schemaList.contains(l)) {
                        schemaList.add(l);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Diamand", "get white list error", e);
        } finally {
            // The return inside finally runs even after an exception, so the answer always comes
            // from whatever the set holds at that point. uri must be non-null.
            return schemaList.contains(uri.trim());
        }
    }
}
