/*
 * Keeps a static registry of locally registered experiment groups, keyed by an experiment key
 * built from component and module, and picks which registered group to return using EVO's
 * synchronous activation. The init methods start EVO in pull mode, either synchronously or
 * asynchronously, and then collect device and app attributes once. The put overloads fill
 * sGroupMap. getInternal passes a copy of the attributes to EVO.activateSync and matches the
 * result by bucket id, by ParamGroup, or by a publish-key composite id. If none of these match, it
 * falls back to the "backup" entry, and otherwise returns null. getValueWithCache builds on
 * getInternal to read one string value with a default.
 */
package com.alibaba.wireless.valve;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ali.alihadeviceevaluator.AliHardware;
import com.alibaba.evo.EVO;
import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.VariationSet;
import com.alibaba.ut.abtest.internal.bucketing.DefaultVariationSet;
import com.alibaba.ut.abtest.internal.util.ABUtils;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.valve.group.GroupHashMap;
import com.alibaba.wireless.valve.util.Log;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * ValveSDK 接口类
 */
public class Valve {

    /**
     * 组件模块与实验组映射
     * componet相当于二级树状,
     */
    private static final Map<String, Map<String, IGroup>> sGroupMap = new HashMap<>();
    /**
     * Device and app attributes filled by initCommonAttribute; getInternal copies them for each
     * activation, so EVO never receives the shared map itself.
     */
    private static final Map<String, Object> sCommonAttribute = new HashMap<>();
    /**
     * Set only on the first effective init; it turns on toasts when no experiment or group is
     * found locally.
     */
    private static boolean sIsDebugEnable;

    /**
     * 应用启动：业务在调用活动之前，必须要先调用此接口进行初始化
     *
     * @param isSync 是否同步初始化
     */
    public static void init(boolean isSync) {
        // Takes the application and debug flag from app globals and always uses the Product
        // environment.
        Application application = AppUtil.getApplication();
        boolean debug = Global.isDebug();
        init(application, debug, UTABEnvironment.Product, isSync);
    }

    public static void initBeforeExperimentTask(Context context) {
       EVO.initBeforeExperimentTask(context);
    }

    /**
     * 应用启动：业务在调用活动之前，必须要先调用此接口进行初始化
     *
     * @param context   上下文
     * @param isDebug   是否debug模式
     * @param env       环境
     * @param isSync    是否同步拉取
     */
    public static void init(Context context, boolean isDebug, UTABEnvironment env, boolean isSync) {

        // The guard checks EVO's state, so a later init after EVO is initialized leaves the debug
        // flag and attributes unchanged.
        if (!isInitialized()) {
            sIsDebugEnable = isDebug;

            // Both branches build an identical configuration; only synchronous versus asynchronous
            // start differs.
            if (isSync){
               EVO.initializeSync(context, UTABTest.newConfigurationBuilder()
                        .setDebugEnable(isDebug)
                        .setEnvironment(env)
                        .setMethod(UTABMethod.Pull)
                        .create());
            }else {
               EVO.initializeAsync(context, UTABTest.newConfigurationBuilder()
                       .setDebugEnable(isDebug)
                       .setEnvironment(env)
                       .setMethod(UTABMethod.Pull)
                       .create());
            }
            // Runs right after EVO is started, so attributes exist for the first getInternal call
            // that follows init.
            initCommonAttribute(context);
        }
    }

    static void initCommonAttribute(Context context) {
        // Attributes are collected at most once; any existing entry stops a second collection.
        if (!sCommonAttribute.isEmpty()) {
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            // getPackageInfo is the only call here that throws NameNotFoundException, and it runs
            // before any put, so a failure leaves the map empty and a later call retries.
            PackageInfo pkgInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            sCommonAttribute.put("osVersion", Build.VERSION.SDK_INT);
            sCommonAttribute.put("appVersion", pkgInfo.versionName);
            sCommonAttribute.put("brand", Build.BRAND);
            sCommonAttribute.put("device", Build.DEVICE);
            // Device level is stored as a String while osVersion stays an Integer, so EVO receives
            // mixed value types.
            sCommonAttribute.put("deviceLevel", String.valueOf(AliHardware.getDeviceLevel()));
            sCommonAttribute.put("utdid", UTDevice.getUtdid(context));
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.e("Valve", "init error: " + e.getMessage());
        }
    }

    public static boolean isInitialized() {
        return EVO.isInitialized();
    }

    /**
     * 获取本地实验集
     *
     * @return 组件模块与实验组映射
     */
    public static Map<String, Map<String, IGroup>> getGroupMap() {
        // Returns the live registry rather than a copy; changes made through it affect every later
        // lookup.
        return sGroupMap;
    }

    /**
     * -----------------------------------------不推荐使用-----------------------------------------
     * */
    @Deprecated
    public static void put(String componet, String module, String... groupIds) {

    }

    /**
     * 登记实验组
     * (推荐使用ParamGroup)
     * @param iGroupD 实验组
     */
    @Deprecated
    public static void put(IGroupD iGroupD) {
        // Delegates to the deprecated four-argument put using the group's own component, module
        // and group id.
        Valve.put(iGroupD, iGroupD.getComponent(), iGroupD.getModule(), iGroupD.getGroupId());
    }

    public static void put(ParamGroup paramGroup) {
        // Replaces any map already stored for this key, so groups registered earlier for the same
        // component and module are dropped. The ParamGroup is stored under the experiment key
        // itself, which is exactly what getInternal's ParamGroup branch looks up.
        String key = ABUtils.generateExperimentKey(paramGroup.mComponent, paramGroup.mModule);
        GroupHashMap map = new GroupHashMap();
        map.put(key, paramGroup);
        sGroupMap.put(key, map);
    }

    /**
     * 登记实验组
     * */
    public static void put(AbstractGroupV2 iGroup) {

        String key = ABUtils.generateExperimentKey(iGroup.mComponent, iGroup.mModule);
        Map<String, IGroup> map;
        // An existing map is reused as-is, so the first AbstractGroupV2 registered for a key fixes
        // the GroupHashMap's publish key. A map created by the deprecated put stays a plain
        // HashMap, which never takes the publish-key branch.
        if (sGroupMap.containsKey(key) && sGroupMap.get(key) != null) {
            map = sGroupMap.get(key);
        } else {
            map = new GroupHashMap(iGroup.mGroupKey);
            sGroupMap.put(key, map);
        }
        if (map != null) {
            String groupId = iGroup.getGroupId();
            // A duplicate group id is only logged; the new group replaces the old one.
            if (map.containsKey(groupId)) {
                Log.i(Log.INFO_CODE_EXPERIMENT_GROUP_BE_COVERED, Log.MSG_EXPERIMENT_GROUP_BE_COVERED,
                      iGroup.mComponent, iGroup.mModule, groupId, null);
            }
            map.put(groupId, iGroup);
            // A backup group is stored a second time under "backup", the entry getInternal falls
            // back to. A later backup group replaces an earlier one.
            if (iGroup.isBackup()) {
                if (map.containsKey("backup")) {
                    Log.i(Log.INFO_CODE_EXPERIMENT_GROUP_BE_COVERED, Log.MSG_EXPERIMENT_GROUP_BE_COVERED,
                          iGroup.mComponent, iGroup.mModule, "backup", null);
                }
                map.put("backup", iGroup);
            }

        }
    }

    @Deprecated
    public static void put(IGroup iGroup, String component, String module, String groupId) {

        // Uses a plain HashMap and never registers a "backup" entry, so groups added only this way
        // are matched by bucket id alone.
        String key = ABUtils.generateExperimentKey(component, module);
        Map<String, IGroup> map;
        if (sGroupMap.containsKey(key) && sGroupMap.get(key) != null) {
            map = sGroupMap.get(key);
        } else {
            map = new HashMap<>();
            sGroupMap.put(key, map);
        }
        if (map != null) {
            if (map.containsKey(groupId)) {
                Log.i(Log.INFO_CODE_EXPERIMENT_GROUP_BE_COVERED, Log.MSG_EXPERIMENT_GROUP_BE_COVERED,
                      component, module, groupId, null);
            }
            map.put(groupId, iGroup);

        }

    }

    /**
     * 获取实验组
     *
     * @param componet --组件
     * @param module --模块
     * @return 实验组
     */
    public static <T extends IGroup> T get(String componet, String module) {
        // Passes a null page, so logs carry no page name.
        return get(componet, module, null);
    }

    /**
     * 获取实验组
     *
     * @param componet --组件
     * @param module --模块
     * @param page --业务页面上下文（可以用于区分不同页面的实验）
     * @return 实验组
     */
    public static <T extends IGroup> T get(String componet, String module, Object page) {
        return getInternal(componet, module, page);
    }

    protected static <T extends IGroup> T getInternal(String componet, String module, Object page) {

        Map<String, Object> attributes = new HashMap<>(sCommonAttribute);

        String key = ABUtils.generateExperimentKey(componet, module);
        Map<String, IGroup> groupMap;
        // An absent key and a null stored map are treated alike: both return null without
        // activating EVO.
        if (sGroupMap.containsKey(key) && sGroupMap.get(key) != null) {
            groupMap = sGroupMap.get(key);
        } else {
            //组件下没有任何登记的实验组
            Log.e(Log.ERROR_CODE_EXPERIMENT_GROUPS_NOT_FOUND, Log.MSG_EXPERIMENT_GROUPS_NOT_FOUND,
                  componet, module, null, page);
            if (sIsDebugEnable) {
                ToastUtil.showToast("本地无该实验:" + Log.getId(componet, module, null));
            }
            return null;
        }

        // Activation runs on each call with the attribute copy and page.
        VariationSet val = EVO.activateSync(componet, module, attributes, page);
        IGroup iGroup = null;
        String groupId = null;
        // Only a DefaultVariationSet counts as a hit; any other result, including null, is logged
        // as not hit and goes straight to the backup lookup.
        if (val instanceof DefaultVariationSet) {
            DefaultVariationSet hitVariationSet = (DefaultVariationSet)val;
            // The bucket id becomes its decimal string, e.g. 12345 gives "12345", and is matched
            // against the registered group ids.
            groupId = Long.toString(hitVariationSet.getExperimentBucketId());
            //本地有预留该实验组,返回命中的实验组
            if (groupMap.containsKey(groupId) && groupMap.get(groupId) != null) {
                // Each returned group first receives the hit variation set, so its values come
                // from this activation.
                iGroup = groupMap.get(groupId);
                if (iGroup != null) {
                    iGroup.setVariation(hitVariationSet);
                    Log.i(Log.INFO_CODE_EXPERIMENT_GROUP_HIT, Log.MSG_EXPERIMENT_GROUP_HIT,
                          componet, module, groupId, page);
                    return (T) iGroup;
                }
            }else if (groupMap.containsKey(key) && groupMap.get(key) instanceof ParamGroup) {
                //支持ParamGroup
                iGroup = groupMap.get(key);
                if (iGroup != null) {
                    iGroup.setVariation(hitVariationSet);
                    Log.i(Log.INFO_CODE_EXPERIMENT_GROUP_HIT, Log.MSG_EXPERIMENT_GROUP_HIT,
                          componet, module, groupId, page);
                    return (T) iGroup;
                }
            }else if (groupMap instanceof GroupHashMap){

                GroupHashMap groupHashMap = (GroupHashMap)groupMap;
                String publishKey = groupHashMap.getGroupKey();
                // Group id is module, component, publish key and variation value joined by
                // underscores, e.g. module "m", component "c", key "k", value "v" gives "m_c_k_v".
                // A missing variation leaves a trailing underscore.
                groupId = module+"_"+componet+"_"+publishKey+"_"+(hitVariationSet.getVariation(publishKey)!= null ? hitVariationSet.getVariation(publishKey).getValueAsString(""):"");
                iGroup = groupHashMap.get(groupId);
                if (iGroup != null) {
                    iGroup.setVariation(hitVariationSet);
                    Log.i(Log.INFO_CODE_EXPERIMENT_GROUP_HIT, Log.MSG_EXPERIMENT_GROUP_HIT,
                          componet, module, groupId, page);
                    return (T) iGroup;
                }
            }
            //本地没有预留该实验组
            Log.e(Log.ERROR_CODE_EXPERIMENT_GROUP_NOT_FOUND, Log.MSG_EXPERIMENT_GROUP_NOT_FOUND,
                  componet, module, groupId, page);
        } else {
            //未命中实验
            Log.e(Log.ERROR_CODE_EXPERIMENT_NOT_HIT, Log.MSG_EXPERIMENT_NOT_HIT,
                  componet, module, groupId, page);
        }

        //返回兜底实验组
        if (groupMap != null && groupMap.containsKey("backup")) {
            // Reached both when no registered group matched and when activation missed; the backup
            // receives val as returned, which may be null or not a DefaultVariationSet.
            iGroup = groupMap.get("backup");
            if (iGroup != null) {
                iGroup.setVariation(val);
                Log.i(Log.INFO_CODE_BACKUP_GROUP_HIT, Log.MSG_BACKUP_GROUP_HIT,
                      componet, module, "backup", page);
                return (T) iGroup;
            }
        }
        //本地没有预留兜底实验组
        Log.e(Log.ERROR_CODE_BACKUP_GROUP_NOT_FOUND, Log.MSG_BACKUP_GROUP_NOT_FOUND,
              componet, module, null, page);
        if (sIsDebugEnable) {
            ToastUtil.showToast("本地无命中实验组:" + Log.getId(componet, module, null));
        }
        // Null means neither a matching group nor a backup group is registered for this key.
        return null;
    }

    //getValueWithCache ------------------------------------------------------------------------------------

    public static String getValueWithCache(String component, String module, String polymerKey,String defaultValue) {

        String value = null;
        // Only an AbstractGroupV2 result is read; any other result, including null, yields
        // defaultValue.
        IGroup iGroup = getInternal(component, module, null);
        if(iGroup instanceof AbstractGroupV2){
            AbstractGroupV2 abstractGroup = (AbstractGroupV2)iGroup;
            value = abstractGroup.getValueAsString(polymerKey,defaultValue);
            // Logs EVO's initialization state together with the resolved value and default, so
            // values served before EVO is ready can be spotted.
            android.util.Log.i("Valve",
                "getValueWithCache: EVO.isInitialized() = " + EVO.isInitialized() + " " +
                component + "." + module + "." + polymerKey + "=" + value + " " + "default" + " = " +
                (defaultValue == null ? "" : defaultValue));
            return value;
        }

        return defaultValue;
    }

}
