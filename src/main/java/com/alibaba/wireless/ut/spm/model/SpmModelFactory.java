/*
 * Single factory that picks the model class for a registered spm. Any value with three or more dot
 * segments becomes a FullSpmModel whatever its type. Otherwise "site", "page" and "view" map to
 * their own model classes, and any other type yields null, so callers must expect a null model.
 */
package com.alibaba.wireless.ut.spm.model;

import android.text.TextUtils;

public class SpmModelFactory {

    private SpmModelFactory(){

    }

    private static SpmModelFactory instance = new SpmModelFactory();

    public static SpmModelFactory getInstance(){
        return instance;
    }


    public BaseSpmModel getSpmModel(String name, String spmValue, String source, String type) {
        if (hasSpmSite(spmValue)) {
            return new FullSpmModel(spmValue, source);
        } else if ("site".equals(type)) {
            return new SiteSpmModel(spmValue, source);
        } else if ("page".equals(type)) {
            return new PageSpmModel(name, spmValue, source);
        } else if ("view".equals(type)) {
            return new ViewSpmModel(name, spmValue, source);
        } else {
            return null;
        }
    }

    /**
     * 判断spm是否为规范spm
     * @param spm 待判断的spm
     * @return 是否为规范spm
     */
    public static boolean hasSpmSite(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return false;
        } else {
            // For example, "a1.p2" has two segments and gives false, while "a1.p2.0" gives true.
            // split drops trailing empty strings, so "a1.p2." counts as two segments.
            String[] spmArray = spm.split("\\.");
            return spmArray.length >= 3;
        }
    }



}
