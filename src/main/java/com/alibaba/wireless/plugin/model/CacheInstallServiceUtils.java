/*
 * Keeps one JSONObject in a lazily built shared instance: saveInstallService stores it,
 * getInstallService reads it, and clearInstallService drops it.
 */
package com.alibaba.wireless.plugin.model;

import com.alibaba.fastjson.JSONObject;

public class CacheInstallServiceUtils {

    private static CacheInstallServiceUtils installServiceUtils;
    private JSONObject installServiceModel = null;
    private CacheInstallServiceUtils(){

    }

    public static CacheInstallServiceUtils getInstance() {

        // Checked again under the class lock so that two racing first calls create only one
        // instance.
        if (installServiceUtils == null){

            synchronized (CacheInstallServiceUtils.class) {
                if (installServiceUtils == null) {
                    installServiceUtils = new CacheInstallServiceUtils();
                }
            }
        }

        return installServiceUtils;
    }

    public void saveInstallService(JSONObject model) {
        // A null model is ignored and keeps the stored one; only clearInstallService empties it.
        if (model == null) {
            return;
        }
        this.installServiceModel = model;
    }

    public JSONObject getInstallService(){
        return installServiceModel;
    }

    public void clearInstallService() {
        installServiceModel = null;
    }
}
