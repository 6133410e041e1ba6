/*
 * Singleton that fills the A/B experiment cache with a fixed set of experiment keys read from the
 * local experiment database, but only while EVO is not yet initialized. load checks the process,
 * then runs one BackgroundInit either on the calling thread or on the SDK background executor, and
 * afterwards initializes common attributes through Valve. BackgroundInit reaches the
 * ExperimentManager's private cache by reflection, queries unexpired component experiments and
 * adds those whose key is in the preload set.
 */
package com.alibaba.wireless.valve;

import android.content.Context;
import android.util.Log;

import com.alibaba.evo.EVO;
import com.alibaba.evo.internal.bucketing.model.ExperimentV5;
import com.alibaba.evo.internal.database.ExperimentDO;
import com.alibaba.evo.internal.database.ExperimentDao;
import com.alibaba.ut.abtest.internal.ABContext;
import com.alibaba.ut.abtest.internal.bucketing.ExperimentBuilder;
import com.alibaba.ut.abtest.internal.bucketing.ExperimentCache;
import com.alibaba.ut.abtest.internal.bucketing.ExperimentManager;
import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentType;
import com.alibaba.ut.abtest.internal.database.WhereCondition;
import com.alibaba.ut.abtest.internal.database.WhereConditionCollector;
import com.alibaba.ut.abtest.internal.util.LogUtils;
import com.alibaba.ut.abtest.internal.util.ProcessUtils;
import com.alibaba.ut.abtest.internal.util.ServerClock;
import com.alibaba.ut.abtest.internal.util.TaskExecutor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 预加载需要的AB实验
 */
public class EvoInitPreloader {

    /**
     * Prefix joined to each raw id so the set entries can match the ExperimentDO keys compared in
     * experimentCacheLoad.
     */
    public static final String AB_ID_PREFIX = "AB_##";

    /**
     * Passed to every BackgroundInit, which removes matched keys from this same set, so keys
     * loaded once are not looked up by later load calls.
     */
    private Set<String> mPreloadIdInEVO = new HashSet<>();

    private EvoInitPreloader() {
        mPreloadIdInEVO.add(AB_ID_PREFIX + "202312181735_5092");
        mPreloadIdInEVO.add(AB_ID_PREFIX + "202406271722_940");
        mPreloadIdInEVO.add(AB_ID_PREFIX + "202309181422_4229");
        mPreloadIdInEVO.add(AB_ID_PREFIX + "202408201126_1560");
        mPreloadIdInEVO.add(AB_ID_PREFIX + "202311101444_4651");
        mPreloadIdInEVO.add(AB_ID_PREFIX + "202502271036_614");
        mPreloadIdInEVO.add(AB_ID_PREFIX + "202311131149_4658");
        mPreloadIdInEVO.add(AB_ID_PREFIX + "202503061405_4213");
        mPreloadIdInEVO.add(AB_ID_PREFIX + "202503141119_29");
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that happen only once.
     */
    private static class Holder {
        public static final EvoInitPreloader INSTANCE = new EvoInitPreloader();
    }

    public static EvoInitPreloader getInstance() {
        return Holder.INSTANCE;
    }

    public void load(Context context, boolean sync) {
        boolean mainProcess = ProcessUtils.isMainProcess(context);

        // 如果既不主进程 也没开多进程就return
        if (!ABContext.getInstance().isMultiProcessEnable() && !mainProcess) {
            LogUtils.logE("EVOInitiator", "未开启多进程支持，只允许主进程初始化SDK。主进程："
                + (mainProcess ? "是" : "否") + "，配置开启多进程支持："
                + (ABContext.getInstance().isMultiProcessEnable() ? "是" : "否"));
            return;
        }

        // In sync mode the preload finishes before initCommonAttribute; in async mode
        // initCommonAttribute can run while the preload is still in progress.
        if (sync) {
            new BackgroundInit(mPreloadIdInEVO).run();
        } else {
            // 异步加载
            TaskExecutor.executeBackground(new BackgroundInit(mPreloadIdInEVO));

        }
        Valve.initCommonAttribute(context);
    }

    private static class BackgroundInit implements Runnable {
        private final ExperimentDao experimentDao = new ExperimentDao();
        private final Set<String> preLoadIds;

        public BackgroundInit(Set<String> preLoadIds) {
            this.preLoadIds = preLoadIds;
        }

        @Override
        public void run() {
            if (EVO.isInitialized()) {
                return;
            }
            try {
                // A missing or inaccessible experimentCache field is rethrown as a
                // RuntimeException, which escapes to the caller or the executor; any other failure
                // is only printed.
                Field f = ExperimentManager.class.getDeclaredField("experimentCache");
                f.setAccessible(true);
                ExperimentCache ec = (ExperimentCache) f.get(ExperimentManager.getInstance());
                experimentCacheLoad(ec);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private void experimentCacheLoad(ExperimentCache ec) {
            WhereConditionCollector whereConditionCollector = new WhereConditionCollector();
            // Reads only experiments whose end_time is after the current server time and whose
            // type is AbComponent, ordered by most recent hit and then by hit count, with bounds 0
            // and 500 passed to the query.
            whereConditionCollector.whereAnd(new WhereCondition("end_time>?", new Object[]{ServerClock.now()}));
            whereConditionCollector.whereAnd(new WhereCondition("type=?", new Object[]{ExperimentType.AbComponent.getValue()}));
            WhereCondition whereCondition = whereConditionCollector.combine();

            String orderBy = "hit_latest_time DESC, hit_count DESC";
            ArrayList<ExperimentDO> experiments = experimentDao.query(null, orderBy, 0, 500,
                    whereCondition.getText(), whereCondition.getValues());
            if(experiments != null && !experiments.isEmpty()) {
                for (ExperimentDO experiment : experiments) {
                    // Stops early once every wanted key is found; remove both tests membership and
                    // keeps a duplicate row from being added twice.
                    if (preLoadIds.isEmpty()) {
                        break;
                    }
                    if (!preLoadIds.remove(experiment.getKey())) {
                        continue;
                    }
                    // Rows that fail conversion are skipped, and their key is not put back into
                    // the set.
                    ExperimentV5 experimentV5 = ExperimentBuilder.experimentDO2ExperimentV5(experiment);
                    if (experimentV5 != null) {
                        ec.addItem(experimentV5);
                        Log.d("EvoPreLoader", "id: " + experimentV5.getKey());
                    }
                }
            }

        }
    }

}
