/*
 * Maps a page name to its unified scene name and compares that mapping with an expected name. It
 * does this by reflectively calling the private getUnifyPageName method on the BehaviorManager
 * singleton. The singleton and its class are captured once, when the class loads.
 */
package com.alibaba.wireless.cybertron.utils;

import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.rhbinterface.behavior.BehaviorManager;

import java.lang.reflect.Method;

public class UnifyPageNameMapping {
    private static final Object behaviorManager = BehaviorManager.getInstance();
    private static final Class<?> managerClass = behaviorManager.getClass();

    /**
     * true 表示当前场景与给定名称不匹配
     *
     * @param curPageName
     * @return
     */
    public static boolean isCurSceneNotMatched(String curPageName, String mappedName) {
        String curMappedName = getMappedScene(curPageName);
        // 任一为空时视为不匹配
        return TextUtils.isEmpty(curMappedName)
                || TextUtils.isEmpty(mappedName)
                || !curMappedName.equals(mappedName);
    }

    /**
     * behavior中的方法是private，这里通过反射获取
     *
     * @param curPageName
     * @return
     */
    public static String getMappedScene(String curPageName) {
        String curMappedName = "";
        try {
            Method getUnifyPageNameMethod = managerClass.getDeclaredMethod("getUnifyPageName", String.class);
            getUnifyPageNameMethod.setAccessible(true);
            // String.valueOf turns a null result into the text "null", which the match check
            // treats as non-empty.
            curMappedName = String.valueOf(getUnifyPageNameMethod.invoke(behaviorManager, curPageName));
        } catch (Exception e) {
            // On any reflection or invocation failure the empty string is returned, which
            // isCurSceneNotMatched treats as not matched.
            Log.e("RHBComponentEvent", "getUnifyPageName 映射出错");
        }
        return curMappedName;
    }
}
