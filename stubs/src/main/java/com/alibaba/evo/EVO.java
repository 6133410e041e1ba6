// Stand-in for the EVO experiment SDK: a local experiment store; activation answers the bucket code set with setExperiment, else an empty set (not hit).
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
        VariationSet hit = EXPERIMENTS.get(key);
        return hit != null ? hit : NOT_HIT;
    }

    /** What activation answers outside any experiment: a set with no variables and no bucket (never null). */
    private static final VariationSet NOT_HIT = new VariationSet() {
        @Override public com.alibaba.ut.abtest.Variation getVariation(String name) { return null; }
        @Override public boolean contains(String name) { return false; }
        @Override public int size() { return 0; }
        @Override public long getExperimentId() { return 0; }
        @Override public long getExperimentBucketId() { return 0; }
        @Override public long getExperimentReleaseId() { return 0; }
        @Override public java.util.Iterator<com.alibaba.ut.abtest.Variation> iterator() {
            return java.util.Collections.<com.alibaba.ut.abtest.Variation>emptyList().iterator();
        }
    };

    /** Experiment keys activated so far, in order. */
    public static List<String> getActivations() {
        synchronized (ACTIVATIONS) {
            return new ArrayList<>(ACTIVATIONS);
        }
    }
}
