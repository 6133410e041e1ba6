/*
 * Holds three badge bitmaps loaded from drawables at construction and exposes them, with their
 * sizes, for drawing; release recycles them and drops the context.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.ImageUtil;

public class NewStatus {

    public static final int TYPE_NUM = 1;
    public static final int TYPE_NEW = 2;

    // new 图标
    private Bitmap newBmp;
    // 消息数的 背景
    private Bitmap numBmp;
    // 新消息的 背景
    private Bitmap pointBmp;

    private Context mContext;

    /**
     * All three bitmaps are loaded here, and nothing reloads them later because initBmp is private
     * and called only from this constructor.
     */
    public NewStatus(Context context){
        mContext = context;
        initBmp();
    }

    public Bitmap getNewBmp(){
        return newBmp;
    }

    public Bitmap getNumBmp(){
        return numBmp;
    }

    public Bitmap getPointBmp(){
        return pointBmp;
    }

    /**
     * The size getters read the bitmaps directly, so they must only be used before release, which
     * sets the fields to null.
     */
    public int getNewWidth(){
        return newBmp.getWidth();
    }

    public int getNumWidth(){
        return numBmp.getWidth();
    }

    public int getPointWidth(){
        return pointBmp.getWidth();
    }

    public int getNewHeight(){
        return newBmp.getHeight();
    }

    public int getNumHeight(){
        return numBmp.getHeight();
    }

    public int getPointHeight(){
        return pointBmp.getHeight();
    }

    private void initBmp(){
        if(newBmp == null){
            newBmp = ImageUtil.getLocalBitmap(mContext, R.drawable.icon_new_more_title).get();
        }
        if(numBmp == null){
            numBmp = ImageUtil.getLocalBitmap(mContext, R.drawable.icon_news_title).get();
        }
        if(pointBmp == null){
            pointBmp = ImageUtil.getLocalBitmap(mContext, R.drawable.favorite_icon_new2).get();
        }
    }

    /**
     * A bitmap already recycled elsewhere stays referenced rather than nulled; after this call the
     * object holds no usable bitmaps and no context.
     */
    public void release(){
        if(newBmp != null && !newBmp.isRecycled()){
            newBmp.recycle();
            newBmp = null;
        }
        if(numBmp != null && !numBmp.isRecycled()){
            numBmp.recycle();
            numBmp = null;
        }
        if(pointBmp != null && !pointBmp.isRecycled()){
            pointBmp.recycle();
            pointBmp = null;
        }

        mContext = null;
    }
}
