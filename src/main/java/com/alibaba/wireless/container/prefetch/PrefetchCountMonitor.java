/*
 * Reports per-page prefetch cache statistics to one AppMonitor point, registered in the
 * constructor with URL and FIRST_ACCESS dimensions and the HIT/MISS/TYPE_ measures. The expected
 * order is setUrl for a page, then either commitNotHitRequestCache for a single record, or
 * commitHitRequestCache(n) followed by one commitPrefetchResult per returned request. A hit batch
 * is committed through prefetchOver when all n results arrive, when the 5000 delay expires first,
 * or when setUrl starts the next page. All batch state lives in the singleton's fields and is
 * reset after each commit.
 */
package com.alibaba.wireless.container.prefetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于收集预拉信息
 * <p>
 * 信息包括
 * URL: 请求的url, 不包含参数
 * HIT_CACHE: 每次请求为1, 命中缓存比例就是该值/该次请求点击的服务个数
 * NOT_HIT_CACHE: 每次请求为1, 未命中比例就是该值/该次请求点击的服务个数
 * HIT_CACHE_REQUEST_COUNT: 缓存命中时，请求point的次数，会影响TYPE相关字段
 * TYPE_HIT: 缓存命中的次数
 * TYPE_MISS: 缓存未命中次数
 * TYPE_EXPIRE: 缓存过期次数
 * TYPE_CLEAR: 缓存被清除次数
 * TYPE_FULL: 缓存满 被挤掉的次数
 * FIRST_ACCESS: 当前url下针对不同参数的第一次访问. true代表该次访问时对于某一服务的第一次访问
 */
public class PrefetchCountMonitor {
    public static final String TAG = "PrefetchCountMonitor";

    /**
     * Built eagerly on class load, so the AppMonitor registration happens once, before any commit.
     */
    private static PrefetchCountMonitor instance = new PrefetchCountMonitor();

    private static final String PREFETCH_MODULE = "PrefetchCountMonitor";
    private static final String PREFETCH_POINT = "prefetchCount";


    private DimensionSet mDimenSet;
    private MeasureSet mMeasureSet;

    private static final String DIMEN_URL = "URL";
    private static final String MEASURE_HIT_CACHE = "HIT_CACHE";
    private static final String MEASURE_NONE_CACHE = "NOT_HIT_CACHE";
    private static final String MEASURE_REQUEST_COUNT = "HIT_CACHE_REQUEST_COUNT";
    private static final String MEASURE_PREFETCH_RESULT_HIT = "TYPE_HIT";
    private static final String MEASURE_PREFETCH_RESULT_MISS = "TYPE_MISS";
    private static final String MEASURE_PREFETCH_RESULT_EXPIRE = "TYPE_EXPIRE";
    private static final String MEASURE_PREFETCH_RESULT_CLEAR = "TYPE_CLEAR";
    private static final String MEASURE_PREFETCH_RESULT_FULL = "TYPE_FULL";
    private static final String MEASURE_PREFETCH_OVER_TIME = "TYPE_OVER_TIME";
    private static final String DIMEN_FIRST_ACCESS = "FIRST_ACCESS";

    /**
     * Per-batch counts for the five TYPE_ result keys. It is rebuilt with zeros after every batch
     * commit; TYPE_OVER_TIME is not in it.
     */
    private Map<String, Integer> typeMap;


    private String url;
    /**
     * reqCount is the expected number of results and retCount the number received. A reqCount of 0
     * means no batch is open.
     */
    private int reqCount;
    private int retCount;
    /**
     * Increments with each hit batch so that a timeout scheduled by an older batch can tell it is
     * stale.
     */
    private int batchSeq;
    private boolean firstAccess;


    public static PrefetchCountMonitor getInstance() {
        return instance;
    }


    private PrefetchCountMonitor() {
        initTypeMap();
        mDimenSet = DimensionSet.create();
        mDimenSet.addDimension(DIMEN_URL);
        mDimenSet.addDimension(DIMEN_FIRST_ACCESS);

        mMeasureSet = MeasureSet.create();
        mMeasureSet.addMeasure(MEASURE_NONE_CACHE);
        mMeasureSet.addMeasure(MEASURE_HIT_CACHE);
        mMeasureSet.addMeasure(MEASURE_REQUEST_COUNT);
        mMeasureSet.addMeasure(MEASURE_PREFETCH_RESULT_HIT);
        mMeasureSet.addMeasure(MEASURE_PREFETCH_RESULT_MISS);
        mMeasureSet.addMeasure(MEASURE_PREFETCH_RESULT_EXPIRE);
        mMeasureSet.addMeasure(MEASURE_PREFETCH_RESULT_CLEAR);
        mMeasureSet.addMeasure(MEASURE_PREFETCH_RESULT_FULL);
        mMeasureSet.addMeasure(MEASURE_PREFETCH_OVER_TIME);
        AppMonitor.register(PREFETCH_MODULE, PREFETCH_POINT, mMeasureSet, mDimenSet);
    }

    private void initTypeMap() {
        typeMap = new HashMap<>();
        typeMap.put(MEASURE_PREFETCH_RESULT_HIT, 0);
        typeMap.put(MEASURE_PREFETCH_RESULT_MISS, 0);
        typeMap.put(MEASURE_PREFETCH_RESULT_EXPIRE, 0);
        typeMap.put(MEASURE_PREFETCH_RESULT_CLEAR, 0);
        typeMap.put(MEASURE_PREFETCH_RESULT_FULL, 0);
    }


    /**
     * A previous page's open batch is committed as timed out before the new URL replaces it.
     * prefetchOver does nothing when no batch is open.
     */
    public void setUrl(String uri) {
        if (!TextUtils.isEmpty(url))
            prefetchOver(true);

        this.url = uri;

        // isSecondOpen records the URL on its first sighting, so FIRST_ACCESS is true only the
        // first time this exact string is ever seen, even across app restarts.
        firstAccess = !isSecondOpen(uri);

        if (!firstAccess)
            setSecondOpen(uri);
    }

    /**
     * Sends a single miss record without touching the batch fields.
     */
    public void commitNotHitRequestCache() {
        MeasureValueSet mMeasures = MeasureValueSet.create();
        mMeasures.setValue(MEASURE_NONE_CACHE, 1);

        DimensionValueSet mDimens = DimensionValueSet.create();
        mDimens.setValue(DIMEN_URL, url);
        mDimens.setValue(DIMEN_FIRST_ACCESS, String.valueOf(firstAccess));//是否第一次访问本url预拉的维度
        AppMonitor.Stat.commit(PREFETCH_MODULE, PREFETCH_POINT, mDimens, mMeasures);
        Log.d(TAG, "prefetch over (no hit!!!), dimens: " + mDimens.getMap().entrySet() + " ## measures: " + mMeasures.getMap().entrySet());
    }

    /**
     * retCount is not reset here; it starts at 0 only because prefetchOver cleared it.
     */
    public void commitHitRequestCache(int count) {
        reqCount = count;
        final int seq = ++batchSeq;
        Log.d(TAG, "request hit cache, cache request count: " + reqCount);
        //超时后仍未全部返回时，按超时结束统计上报
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires only if no newer batch has started and results are still outstanding. A
                // batch already committed has reqCount 0, so it is not committed twice.
                if (seq == batchSeq && retCount < reqCount)
                    prefetchOver(true);
            }
        }, 5000);
    }


    /**
     * type must be one of the five TYPE_ keys; any other value makes typeMap.get return null.
     * Results with no URL, no open batch, or beyond reqCount are ignored.
     */
    public void commitPrefetchResult(String type) {
        if (TextUtils.isEmpty(url))
            return;

        if (reqCount == 0)
            return;

        if (retCount < reqCount) {
            retCount++;
            typeMap.put(type, typeMap.get(type) + 1);
            Log.d(TAG, "prefetch return, result type: " + type + " # cur ret count: " + retCount);
            // For example, with reqCount 3 and results HIT, HIT, MISS, the third call commits
            // TYPE_HIT 2 and TYPE_MISS 1, with no TYPE_OVER_TIME.
            if (retCount == reqCount) {
                prefetchOver(false);
            }
        }
    }

    private void prefetchOver(boolean isOverTime) {
        if (reqCount == 0)
            return;

        MeasureValueSet mMeasures = MeasureValueSet.create();
        mMeasures.setValue(MEASURE_NONE_CACHE, 0);
        mMeasures.setValue(MEASURE_HIT_CACHE, 1);
        mMeasures.setValue(MEASURE_REQUEST_COUNT, reqCount);
        for (Map.Entry<String, Integer> entry : typeMap.entrySet()) {
            mMeasures.setValue(entry.getKey(), entry.getValue());
        }

        // On timeout, the missing results are reported. For example, reqCount 3 with retCount 1
        // gives TYPE_OVER_TIME 2.
        if (isOverTime)
            mMeasures.setValue(MEASURE_PREFETCH_OVER_TIME, reqCount - retCount);

        DimensionValueSet mDimens = DimensionValueSet.create();
        mDimens.setValue(DIMEN_URL, url);
        mDimens.setValue(DIMEN_FIRST_ACCESS, String.valueOf(firstAccess));//是否第一次访问本url预拉的维度
        AppMonitor.Stat.commit(PREFETCH_MODULE, PREFETCH_POINT, mDimens, mMeasures);

        // Clears every batch field so the next page starts from zero counts.
        reqCount = 0;
        retCount = 0;
        url = null;
        firstAccess = false;
        initTypeMap();

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, MeasureValue> entry : mMeasures.getMap().entrySet()) {
            sb.append("[")
                    .append(entry.getKey())
                    .append(":")
                    .append(entry.getValue().getValue())
                    .append(",");
        }
        Log.d(TAG, "prefetch over (hit!!!), dimens:" + mDimens.getMap().entrySet() + " ## measures: " + sb.toString() + " ## isOverTime:" + isOverTime);
    }

    private void setSecondOpen(String uri) {
        SharedPreferences.Editor e = AppUtil.getApplication().getSharedPreferences("PrefetchCacheMonitor", Context.MODE_PRIVATE).edit();
        e.putBoolean(uri, true);
        e.apply();
    }

    /**
     * Returns the stored flag and records the URL when it was not yet stored. The first call for a
     * URL therefore returns false and every later call returns true.
     */
    private boolean isSecondOpen(String uri) {
        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("PrefetchCacheMonitor", Context.MODE_PRIVATE);
        boolean ret = sp.getBoolean(uri, false);
        if (!ret)
            setSecondOpen(uri);

        return ret;
    }
}
