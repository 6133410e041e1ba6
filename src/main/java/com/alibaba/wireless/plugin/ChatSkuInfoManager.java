/*
 * A process-wide holder for the offer detail data, auto-show flag and bucket id that FlutterUtil
 * stores and ChatSkuHandler reads.
 */
package com.alibaba.wireless.plugin;

import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

public class ChatSkuInfoManager {

    private volatile static ChatSkuInfoManager instance;

    public ChatSkuInfoManager(){

    }
    /**
     * Creates the shared instance lazily. The second null check inside the lock keeps two threads
     * from both creating one, and volatile makes the published instance visible to other threads.
     */
    public static ChatSkuInfoManager getInstance(){
        if(instance == null){
            synchronized (ChatSkuInfoManager.class){
                if(instance == null){
                    instance = new ChatSkuInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces all three values together; the earlier data is dropped.
     */
    public void setData(DXOfferDetailData dxOfferDetailData, boolean autoShow,int bucketId){
        mOfferDetailData = dxOfferDetailData;
        mAutoShow = autoShow;
        mBucketId = bucketId;
    }

    public DXOfferDetailData getOfferDetailData(){
        return mOfferDetailData;
    }

    public boolean isAutoShow(){
        return  mAutoShow;
    }

    public int getBucketId(){
        return  mBucketId;
    }

    private int mBucketId;
    private DXOfferDetailData mOfferDetailData;
    private boolean mAutoShow;
}
