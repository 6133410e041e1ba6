/*
 * Pairs one segmentation mask with an array of similarity values; each add method stores a
 * reference and the matching getter returns it unchanged.
 */
package com.taobao.android.librace.algorithm;

/**
 * AlgThresholdMask 人像抠图相关类
 */
public class AlgThresholdMask {
    private AlgSegmentData mMask;
    private float [] mSimilarity;

    /**
     * 得到分割的mask 数据
     *
     * @Return AlgSegmentData
     */
    public AlgSegmentData GetMask() {
        return mMask;
    }

    public float [] GetSimilarity() {
        // Returns null until addSimilarity has been called.
        return mSimilarity;
    }

    public void addMask(AlgSegmentData mask){
        mMask = mask;
    }

    public void addSimilarity(float [] sim){
        mSimilarity = sim;
    }
}
