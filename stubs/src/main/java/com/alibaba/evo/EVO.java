// Stand-in for the EVO experiment SDK: a local experiment store; activation answers the bucket code set with setExperiment, else null (not hit).
package com.alibaba.evo;

import android.content.Context;

import com.alibaba.ut.abtest.UTABConfiguration;
import com.alibaba.ut.abtest.VariationSet;
import com.alibaba.ut.abtest.internal.bucketing.DefaultVariationSet;
import com.alibaba.ut.abtest.internal.util.ABUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EVO {
    private static final Map<String, DefaultVariationSet> EXPERIMENTS = new ConcurrentHashMap<>();
    private static final List<String> ACTIVATIONS = new ArrayList<>();
    private static volatile boolean sInitialized;
    private static volatile boolean sPreInitialized;
    private static volatile UTABConfiguration sConfiguration;
    private static volatile Context sContext;
    private static volatile String sUserNick;
    private static volatile String sUserId;

    public static void initBeforeExperimentTask(Context context) {
        sContext = context;
        sPreInitialized = true;
    }

    public static void initializeSync(Context context, UTABConfiguration configuration) {
        sContext = context;
        sConfiguration = configuration;
        sInitialized = true;
    }

    public static void initializeAsync(Context context, UTABConfiguration configuration) {
        initializeSync(context, configuration);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isPreInitialized() {
        return sPreInitialized;
    }

    public static UTABConfiguration getConfiguration() {
        return sConfiguration;
    }

    public static void updateUserAccount(String nick, String userId) {
        sUserNick = nick;
        sUserId = userId;
    }

    public static String getUserNick() { return sUserNick; }
    public static String getUserId() { return sUserId; }

    /** Puts the user in a bucket of an experiment (values may be null to remove it). */
    public static void setExperiment(String component, String module, long experimentId, long bucketId, long releaseId,
                                     Map<String, ?> variations) {
        String key = ABUtils.generateExperimentKey(component, module);
        if (variations == null) {
            EXPERIMENTS.remove(key);
        } else {
            EXPERIMENTS.put(key, new DefaultVariationSet(experimentId, bucketId, releaseId, variations));
        }
    }

    public static VariationSet activateSync(String component, String module, Map<String, Object> attributes, Object page) {
        String key = ABUtils.generateExperimentKey(component, module);
        synchronized (ACTIVATIONS) {
            ACTIVATIONS.add(key);
        }
        return EXPERIMENTS.get(key);
    }

    /** Experiment keys activated so far, in order. */
    public static List<String> getActivations() {
        synchronized (ACTIVATIONS) {
            return new ArrayList<>(ACTIVATIONS);
        }
    }
}
