/*
 * Builds the spm parameters for a tracking event and returns them as a map. Events of type "view"
 * go to the view lookup in SpmManager. That lookup uses the page name, the given value as the view
 * name, and either the event's spmd or its parsed position. Any other event type gets the page
 * values for its page name.
 */
package com.alibaba.wireless.ut.spm;

import android.text.TextUtils;

import com.alibaba.wireless.ut.SpmManager;
import com.alibaba.wireless.ut.core.IDataAttacher;

import java.util.Map;

public class SpmDataAttacher implements IDataAttacher<String> {
    @Override
    public Map<String, String> dataAttach(String value, Map<String, String> eventParam, Map<String, String> viewDataPath) {

        if ("view".equals(eventParam.get("type"))) {

            String pageName = eventParam.get("pageName");
            String spmd = eventParam.get("spmd");
            if (TextUtils.isEmpty(spmd)) {
                int position = -1;
                try {
                    // A missing or non-numeric position keeps -1. Integer.valueOf on null also
                    // throws NumberFormatException, so an absent position takes the same path.
                    position = Integer.valueOf(eventParam.get("position"));
                } catch (NumberFormatException ignored) {

                }
                return SpmManager.getInstance().getSpmViewValues(pageName, value, position);
            } else {
                return SpmManager.getInstance().getSpmViewValues(pageName, value, spmd);
            }
        } else {
            String pageName = eventParam.get("pageName");
            return SpmManager.getInstance().getSpmPageValues(pageName);
        }
    }


    @Override
    public Class getTargetClass() {
        return String.class;
    }
}
