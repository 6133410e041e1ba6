/*
 * Reads the aliwvjsbridge.properties asset, which maps bridge method names to plugin class names,
 * and registers each class with WVPluginManager under its method name. readJSBridgeAsset only
 * loads and registers the classes. readJSBridgeAssetReturnMap also creates one instance of each
 * class through its no-argument constructor and returns those instances keyed by method name. Both
 * are reached through a lazily created singleton.
 */
package com.alibaba.wireless.windvane.util;

import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;

import com.alibaba.wireless.util.AppUtil;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取JSBridge配置文件的工具类
 */
public class AliJSBridgeUtil {
    /**
     * volatile is required by the double-checked locking in getInstance, so that other threads
     * never see a partly constructed instance.
     */
    private static volatile AliJSBridgeUtil aliJSBridgeUtil;

    private AliJSBridgeUtil() {

    }


    /**
     * The outer null check avoids taking the lock after creation; the inner check stops two
     * threads that both passed the outer one from creating two instances.
     */
    public static AliJSBridgeUtil getInstance() {
        if (null == aliJSBridgeUtil) {
            synchronized (AliJSBridgeUtil.class) {
                if (null == aliJSBridgeUtil) {
                    aliJSBridgeUtil = new AliJSBridgeUtil();
                }
            }
        }
        return aliJSBridgeUtil;
    }

    /**
     *
     * @return Map<String, Object> key 为jsbridge使用的方法名，Object为具体实现jsbridge插件的类实例
     */
    public Map<String, Object> readJSBridgeAssetReturnMap() {
        Map<String, Object> map = new HashMap<>();
        
        Properties prop = new Properties();
        // If the asset is missing or unreadable, the error is logged and prop stays empty, so the
        // loop does nothing and an empty map is returned.
        try (InputStream in = AppUtil.getApplication().getAssets().open("aliwvjsbridge.properties")) {
            prop.load(in);
        } catch (Exception e) {
            Log.e("AliJSBridgeUtil", "readJSBridgeAssetReturnMap", e);
        }

		// Properties keys come back in no fixed order, so neither registration order nor map order
		// follows the file.
		Enumeration<Object> enu = prop.keys();
		while(enu.hasMoreElements()) {
		    String methodName = enu.nextElement().toString();
		    String className = prop.getProperty(methodName);
		    // Entries with an empty class name are skipped without logging.
		    if (null != className && !className.isEmpty()) {
                try {
                    // Instantiation happens before registration, so a class that fails to load or
                    // to construct is neither mapped nor registered; the failure is logged and the
                    // loop moves on to the next entry.
                    Class clazz = Class.forName(className);
                    map.put(methodName, clazz.newInstance());
                    WVPluginManager.registerPlugin(methodName, clazz);
                } catch (Exception e) {
                    Log.e("AliJSBridgeUtil", "readJSBridgeAssetReturnMap", e);
                }
            }
		}

        return map;
    }

    public void readJSBridgeAsset() {
        Properties prop = new Properties();
        try (InputStream in = AppUtil.getApplication().getAssets().open("aliwvjsbridge.properties")) {
            prop.load(in);
        } catch (Exception e) {
            Log.e("AliJSBridgeUtil", "readJSBridgeAsset", e);
        }

        Enumeration<Object> enu = prop.keys();
        while(enu.hasMoreElements()) {
            String methodName = enu.nextElement().toString();
            String className = prop.getProperty(methodName);
            if (null != className && !className.isEmpty()) {
                try {
                    // Only loads each class and registers it; unlike readJSBridgeAssetReturnMap,
                    // no instance is created here.
                    WVPluginManager.registerPlugin(methodName, (Class) Class.forName(className));
                } catch (Exception e) {
                    Log.e("AliJSBridgeUtil", "readJSBridgeAsset", e);
                }
            }
        }
    }
}
