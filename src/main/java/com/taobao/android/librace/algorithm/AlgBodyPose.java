/*
 * Collects body keypoints grouped by body id: addBodyPoint appends one point at a time to that
 * body's list, and GetBodyPoint returns the list stored for an id.
 */
package com.taobao.android.librace.algorithm;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AlgBodyPose 骨骼检测相关类
 */

public class AlgBodyPose {
    public static final String TAG = "AlgBodyPose";

    private int mBodyCount;
    private HashMap<Integer, ArrayList<AlgPoint>> mBodyPointMap = new HashMap<>();

    /**
     * 获取body个数
     *
     * @return int
     */
    public int GetBodyCount() {
        return mBodyCount;
    }

    /**
     * 获取索引的body坐标点
     *
     * @param index 索引
     * @return ArrayList<AlgPoint>
     */
    public ArrayList<AlgPoint> GetBodyPoint(int index) {
        // Returns null for an id that never received a point.
        return mBodyPointMap.get(index);
    }

    public void addBodyPoint(int bodyID, float x, float y) {
        AlgPoint pt = new AlgPoint(x, y);
        // The list is created on the first point of a body, so later points for the same id append
        // in call order.
        if (!mBodyPointMap.containsKey(bodyID)) {
            mBodyPointMap.put(bodyID, new ArrayList<AlgPoint>());
        }
        mBodyPointMap.get(bodyID).add(pt);
    }
}
