/*
 * JSON object that reads the layout type and the top and bottom padding from its own keys,
 * converting padding given in dp to pixels.
 */
package com.alibaba.wireless.cyber.v2.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.DisplayUtil;

public class StyleBinding extends JSONObject {
    private static final long serialVersionUID = 3248372644360524469L;

    public String getLayoutType() {
        return this.getString("layoutType");
    }

    /**
     * Parses the value as a float in dp, e.g. "8" gives dipToPixel(8.0f); missing, empty or
     * unparsable values return Integer.MIN_VALUE instead. getPaddingBottom works the same way.
     */
    public int getPaddingTop() {
        String paddingTop = this.getString("paddingTop");
        if (!TextUtils.isEmpty(paddingTop)) {
            try {
                return DisplayUtil.dipToPixel(Float.parseFloat(paddingTop));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Integer.MIN_VALUE;
    }

    public int getPaddingBottom() {
        String paddingBottom = this.getString("paddingBottom");
        if (!TextUtils.isEmpty(paddingBottom)) {
            try {
                return DisplayUtil.dipToPixel(Float.parseFloat(paddingBottom));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Integer.MIN_VALUE;
    }
}
