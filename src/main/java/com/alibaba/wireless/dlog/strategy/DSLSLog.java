/*
 * Sends DLog entries to the SLS log producer, and setSLSConfig must run first. It builds the
 * producer configuration once, with persistence settings and app and device tags, and creates the
 * client once; later calls only swap the credentials. Each log call must pass the inherited
 * isEnable gate, then builds a Log with level, module, trace, tag and the shared basic info
 * through getLog. It adds its own fields and hands the entry to upload, which drops it while no
 * client exists.
 */
package com.alibaba.wireless.dlog.strategy;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ali.alihadeviceevaluator.AliHardware;
import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.CpuArch;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.dlog.DLog;
import com.alibaba.wireless.dlog.init.InitConfig;
import com.alibaba.wireless.dlog.sls.BasicInfo;
import com.alibaba.wireless.dlog.sls.SLSConfig;
import com.alibaba.wireless.util.AliNetworkUtils;
import com.alibaba.wireless.util.AppUtil;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

import java.io.File;
import java.util.Map;

/**
 * SLS 打日志策略
 */
public class DSLSLog extends AbstractDLogStrategy {

    /**
     * Built on the first successful setSLSConfig call and kept afterwards; later calls reset the
     * credentials on this same object.
     */
    private LogProducerConfig config;
    /**
     * Stays null until setSLSConfig succeeds, and upload drops entries while it is null.
     */
    private LogProducerClient slsClient;

    public void setSLSConfig(InitConfig initConfig, SLSConfig slsConfig) {
        // Without an InitConfig there is no context for the persistence path, so nothing is set
        // up.
        if (initConfig == null) {
            return;
        }
        try {
            // 首次调用时创建配置，之后只重置凭证
            if (this.config == null) {
                // A non-empty security token selects the constructor that takes the token;
                // otherwise only the key pair is passed.
                if (!TextUtils.isEmpty(slsConfig.getSecurityToken())) {
                    this.config = new LogProducerConfig(slsConfig.getEndPoint()
                            , slsConfig.getProject()
                            , slsConfig.getLogStore()
                            , slsConfig.getAccessKeyId()
                            , slsConfig.getAccessKeySecret()
                            , slsConfig.getSecurityToken());
                } else {
                    this.config = new LogProducerConfig(slsConfig.getEndPoint()
                            , slsConfig.getProject()
                            , slsConfig.getLogStore()
                            , slsConfig.getAccessKeyId()
                            , slsConfig.getAccessKeySecret());
                }

                // Persistence is bounded to 10 files of 1024 * 1024 = 1,048,576 bytes each and 64
                // * 1024 = 65,536 entries, stored as log.dat in the app files directory; the
                // persistence flag itself is set to 0.
                config.setPersistent(0);
                config.setPersistentFilePath(initConfig.getContext().getFilesDir().getAbsolutePath() + File.separator + "log.dat");
                config.setPersistentMaxFileCount(10);
                config.setPersistentMaxFileSize(1024 * 1024);
                config.setPersistentMaxLogCount(64 * 1024);


                try {
                    Application context = AppUtil.getApplication();
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // These tags are attached only when the config is first built, so the values
                    // read here stay fixed for the life of the config.
                    config.addTag("isDebug", Boolean.toString(Global.isDebug()));
                    config.addTag("applicationId", pi.packageName);
                    config.addTag("appVersion", pi.versionName);
                    config.addTag("versionCode", "" + pi.versionCode);
                    config.addTag("brand", Build.BRAND);
                    config.addTag("device", Build.DEVICE);
                    config.addTag("deviceModel", Build.MODEL);
                    config.addTag("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                    config.addTag("osVersion", Build.VERSION.RELEASE);
                    config.addTag("deviceLevel", String.valueOf(AliHardware.getDeviceLevel()));
                    config.addTag("supportArch", CpuArch.getSupportCpuArchValue());
                    config.addTag("apkArch", String.valueOf(CpuArch.getCpuArchValue()));
                } catch (PackageManager.NameNotFoundException e) {
                    // This exception is not a LogProducerException, so it escapes the surrounding
                    // catch and propagates to the caller.
                    throw new IllegalStateException("getPackageInfo failed");
                }
            } else {
                // With an empty token, null is passed so the reset carries only the key pair.
                if (!TextUtils.isEmpty(slsConfig.getSecurityToken())) {
                    config.resetSecurityToken(slsConfig.getAccessKeyId()
                            , slsConfig.getAccessKeySecret()
                            , slsConfig.getSecurityToken());

                } else {
                    config.resetSecurityToken(slsConfig.getAccessKeyId()
                            , slsConfig.getAccessKeySecret()
                            , null);
                }
            }

            // The client is created only once; later calls keep the existing client.
            if (slsClient == null) {
                slsClient = new LogProducerClient(config, slsConfig.getLogProducerCallback());
            }
        } catch (LogProducerException e) {
            // A construction failure is only printed, which can leave config or slsClient null,
            // and upload then skips every entry.
            e.printStackTrace();
        }
    }

    @Override
    public String getStrategyName() {
        return "SLS";
    }

    @Override
    public void log(String level, String module, String logTrace, String tag, String msg) {
        // code and pageName are passed as null because this variant has neither.
        if (!isEnable(level, module, tag, null, null)) {
            return;
        }
        Log log = getLog(level, module, logTrace, tag);
        log.putContent("msg", msg);
        upload(level, log);
    }

    @Override
    public void log(String level, String module, String logTrace, String tag, String code, Map<String, String> args, String pageName) {
        if (!isEnable(level, module, tag, code, pageName)) {
            return;
        }
        Log log = getLog(level, module, logTrace, tag);
        // An empty or null code adds neither field.
        if (!TextUtils.isEmpty(code)) {
            // 同时写入 errorCode 与 code 两个字段
            log.putContent("errorCode", code);
            log.putContent("code", code);
        }
        log.putContent("pageName", pageName);
        // The args map is serialized with fastjson into a single JSON string field.
        log.putContent("args", JSON.toJSONString(args));
        upload(level, log);
    }

    private Log getLog(String level, String module, String logTrace, String tag) {
        Log log = new Log();
        try {
            log.putContent("level", level);
            log.putContent("module", module);
            log.putContent("logTrace", logTrace);
            log.putContent("tag", tag);
            // The network value is written into the shared BasicInfo object itself before it is
            // copied, so that object keeps the latest network for every caller.
            if (DLog.getInitConfig() != null && DLog.getInitConfig().getBasicInfo() != null) {
                BasicInfo basicInfo = DLog.getInitConfig().getBasicInfo();
                basicInfo.put("network", AliNetworkUtils.getNetWork().toLowerCase());
                log.getContent().putAll(basicInfo);
            }
        } catch (Exception e) {
            // A failure while filling fields is only logged, and the partly filled Log is still
            // returned and uploaded.
            android.util.Log.e("DSLSLog", "getLog error:", e);
        }
        return log;
    }

    private void upload(String level, Log log) {
        if (slsClient == null) {
            return;
        }
        // Every level, listed or not, falls through to the default break, so the switch does not
        // change which entries reach addLog.
        switch (level) {
            case "verbose":
            case "debug":
            case "info":
            case "node":
            case "start":
            case "terminal":
            case "warning":
            case "error":
            case "assert":
            case "break":

            default:
                break;
        }
        slsClient.addLog(log);
    }

    public LogProducerClient getSlsClient() {
        return slsClient;
    }
}
