/*
 * Routes data extraction to named IDataAttacher instances and merges the string maps they return.
 * Attachers are registered by name with addExtraAttacher. dataFetch calls one attacher directly.
 * dataFetchForConfig reads per-name rules from the IDataConfig set by init, parses them with
 * DataAttachParser and runs each matching attacher. Both methods log exceptions and return a
 * fresh, possibly empty, map.
 */
package com.alibaba.wireless.ut.attacher;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.wireless.ut.core.IDataAttacher;
import com.alibaba.wireless.ut.core.IDataConfig;
import com.alibaba.wireless.ut.util.TrackerLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataAttachCenter {

    private static DataAttachCenter instance = new DataAttachCenter();

    /**
     * Keyed by attacher name; registering the same name again replaces the earlier attacher.
     */
    private Map<String, IDataAttacher> attachers = new ArrayMap<>();

    /**
     * Stays null until init runs, so checkConfig returns false and dataFetchForConfig returns an
     * empty map until then.
     */
    private IDataConfig dataConfig;

    private DataAttachParser parser = new DataAttachParser();

    private DataAttachCenter() {
    }

    public void init(IDataConfig dataConfig) {
        this.dataConfig = dataConfig;
    }

    public static DataAttachCenter getInstance() {
        return instance;
    }

    public void addExtraAttacher(String name, IDataAttacher extraAttacher) {
        attachers.put(name, extraAttacher);
    }

    /**
     * True when either form of config exists for the name: a non-empty alias or a non-null args
     * map.
     */
    public boolean checkConfig(String name) {
        return dataConfig != null &&
                (!TextUtils.isEmpty(dataConfig.getAlias(name)) || dataConfig.getArgs(name) != null);
    }


    /**
     * Passes the raw args and a null data path, and skips the target-class check; an unregistered
     * name gives an empty map.
     */
    public <T> Map<String, String> dataFetch(T target, String name, Map<String, String> args) {
        Map<String, String> result = new HashMap<>();
        IDataAttacher attacher = attachers.get(name);
        if (attacher != null) {
            try {
                Map<String, String> tempResult = attacher.dataAttach(target, args, null);
                if (tempResult != null) {
                    result.putAll(tempResult);
                }
            } catch (Exception e) {
                TrackerLog.e(e.toString());
            }
        }
        return result;
    }

    public <T> Map<String, String> dataFetchForConfig(T target, String name, Map<String, String> args) {
        Map<String, String> result = new HashMap<>();
        if (dataConfig == null) {
            return result;
        }
        try {
            Map<String, String> config = dataConfig.getArgs(name);
            if (config != null && !config.isEmpty()) {
                List<DataAttachParser.ParseResult> options = parser.parse(config, args);
                // Results merge in option order, so when two attachers return the same key, the
                // later one wins.
                for (DataAttachParser.ParseResult option : options) {
                    IDataAttacher attacher = attachers.get(option.source);
                    if (attacher != null && attacher.getTargetClass().isInstance(target)) {
                        Map<String, String> tempResult = attacher.dataAttach(target, option.params, option.dataPath);
                        if (tempResult != null) {
                            result.putAll(tempResult);
                        }
                    }
                }
            }

            // The alias is put after the attacher results, so it overwrites any "alias" key an
            // attacher returned.
            String alias = dataConfig.getAlias(name);
            if (!TextUtils.isEmpty(alias)) {
                result.put("alias", alias);
            }
        } catch (Exception e) {
            TrackerLog.e(e.toString());
        }

        return result;
    }

}
