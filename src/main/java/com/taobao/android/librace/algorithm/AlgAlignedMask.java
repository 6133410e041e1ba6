/*
 * Holds the list of aligned segmentation masks, each an AlgSegmentData; addMasks installs a whole
 * list and the two getters read it by index.
 */
package com.taobao.android.librace.algorithm;

import java.util.ArrayList;

/**
 * 图片对齐返回的结果类
 *
 * AlgAlignedMask分割部分
 */

public class AlgAlignedMask {
    private ArrayList<AlgSegmentData> mMasks = new ArrayList<>();

    /**按索引获取分割结果
     *
     * @param index 索引
     * @return 返回AlgSegmentData
     */
    public AlgSegmentData GetAlignedMask(int index) {
        // Delegates to ArrayList.get, so an index outside 0 to GetMaskCount()-1 throws
        // IndexOutOfBoundsException.
        return mMasks.get(index);
    }

    public int GetMaskCount() {
        return mMasks.size();
    }

    public void addMasks(ArrayList<AlgSegmentData> masks){
        // Keeps the caller's list itself, not a copy, replacing the initial empty list.
        mMasks = masks;
    }
}
