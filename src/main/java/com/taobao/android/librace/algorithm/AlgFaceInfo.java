/*
 * Gathers per-face detection results keyed by face id. addFacePoint appends landmark points in
 * call order, while addFaceRect and addFaceAction store one rectangle and one action per face. The
 * Get methods read these maps by the same id, so the id used when adding is the index used when
 * reading.
 */
package com.taobao.android.librace.algorithm;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 人脸识别返回的结果类
 *
 */

public class AlgFaceInfo {
    public static final String TAG = "AlgFaceInfo";

    private int mFaceCount = 0;
    private HashMap<Integer, AlgRect> mFaceRectMap = new HashMap<>();
    private HashMap<Integer, ArrayList<AlgPoint>> mFace106Map = new HashMap<>();
    private HashMap<Integer, Integer> mFaceActionMap = new HashMap<>();

    /**
     * 获取识别到的人脸数量
     *
     * @return 人脸数量
     */
    public int GetFaceCount() {
        return mFaceCount;
    }

    /**
     * 人脸的106个关键点
     *
     * 第0点到第105点
     * @param index 人脸索引
     * @return ArrayList<AlgPoint>
     */
    public ArrayList<AlgPoint> GetFace106Vector(int index) {
        // Returns null for an id with no points.
        return mFace106Map.get(index);
    }

    /**获取表情
     *
     * @param index 人脸索引
     * @return int 表情id
     */
    public int GetFaceAction(int index) {
        // The stored Integer is unboxed, so an id with no action throws NullPointerException
        // instead of returning a default.
        return mFaceActionMap.get(index);
    }

    /**获取人脸的矩形
     *
     * @param index 人脸索引
     * @return AlgRect
     */
    public AlgRect GetRect(int index) {
        // Returns null if no rectangle was added for this id.
        return mFaceRectMap.get(index);
    }

    public void addFacePoint(int faceID, float x, float y) {
        AlgPoint pt = new AlgPoint(x, y);
        if (!mFace106Map.containsKey(faceID)) {
            mFace106Map.put(faceID, new ArrayList<AlgPoint>());
        }
        mFace106Map.get(faceID).add(pt);
    }

    public void addFaceAction(int faceID, int action) {
        // A second call with the same id replaces the earlier action.
        mFaceActionMap.put(faceID, action);
    }

    public void addFaceRect(int faceID, float left, float top, float right, float bottom) {
        AlgRect rect = new AlgRect(left, top, right, bottom);
        // A second call with the same id replaces the earlier rectangle.
        mFaceRectMap.put(faceID, rect);
    }
}
