/*
 * Stores per-hand rectangles and action ids keyed by id; the add methods fill two maps and the
 * getters read them back by the same id.
 */
package com.taobao.android.librace.algorithm;

import java.util.HashMap;

/**
 * AlgHandInfo 手部识别相关类
 */

public class AlgHandInfo {
    public static final String TAG = "AlgHandInfo";

    private int mHandCount = 0;
    private HashMap<Integer, AlgRect> mHandRectMap = new HashMap<>();
    private HashMap<Integer, Integer> mHandActionMap = new HashMap<>();

    public int GetHandCount() {
        return mHandCount;
    }

    /**获取手部的rect
     *
     * @param index 索引
     * @return AlgRect
     */
    public AlgRect GetHandRect(int index) {
        return mHandRectMap.get(index);
    }

    /**获取手势
     *
     * @param index 手部索引
     * @return 手势id
     */
    public int GetHandAction(int index) {
        // Unboxing the stored Integer means an id without an action throws NullPointerException.
        return mHandActionMap.get(index);
    }

    public void addHandRect(int faceID, float left, float top, float right, float bottom) {
        AlgRect rect = new AlgRect(left, top, right, bottom);
        // Overwrites any rectangle already stored for the same id; the parameter named faceID keys
        // the hand maps.
        mHandRectMap.put(faceID, rect);
    }

    void addHandAction(int faceID, int action) {
        // Package-private, unlike addHandRect, so only code in this package can set actions.
        mHandActionMap.put(faceID, action);
    }
}
