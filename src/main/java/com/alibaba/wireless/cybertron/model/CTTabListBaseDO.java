/*
 * Holds the data for a tab bar: the tab list plus its layout, background, bottom line and
 * promotion settings. Equality and hashing serialize the whole object with fastjson and compare
 * the MD5 digests of those strings. Two instances therefore match when they serialize identically,
 * field by field.
 */
package com.alibaba.wireless.cybertron.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.Util.MD5;
import com.alibaba.wireless.roc.data.ComponentData;

import java.util.List;

public class CTTabListBaseDO<T extends CTTabDO> implements ComponentData {

    public List<T> tabs;
    public String pageId;
    public String position;
    public int tabBarHeight;
    public String tabTopColor;
    /**
     * tab 布局模式
     */
    public String tabMode;

    public String backgroundColor;
    public String backgroundImage;

    public boolean isShowBottomLine;
    public int bottomLineHeight;
    public String bottomLineColor;
    public String tabGravity;
    public String selectedType;
    public JSONObject staticPromotionConfig;


    @Override
    public boolean equals(Object obj) {
        // Any CTTabListBaseDO, of any subtype, passes this type check. The result then depends
        // only on the serialized field values.
        if(!(obj instanceof CTTabListBaseDO)){
            return false;
        }
        String thisMd5 = MD5.getNewMD5(JSON.toJSONString(this));
        String objMd5 = MD5.getNewMD5(JSON.toJSONString(obj));
        // If either digest is empty, the objects are reported unequal.
        if(TextUtils.isEmpty(thisMd5) || TextUtils.isEmpty(objMd5)){
            return false;
        }
        return thisMd5.equals(objMd5);
    }

    @Override
    public int hashCode() {
        String thisMd5 = MD5.getNewMD5(JSON.toJSONString(this));
        // A null digest hashes to 0. Equal digests give equal hashes, which keeps hashCode
        // consistent with equals.
        return thisMd5 == null ? 0 : thisMd5.hashCode();
    }
}
