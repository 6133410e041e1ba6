/*
 * Shows a looping ticker through one BarrageView with 12dp spacing and at most two items, cycling
 * through the list given to setData one item per step. setData registers the listener and
 * schedules the first add after 1000 ms. Each animated add ends in onAddNextData, which schedules
 * the next add, so the chain keeps itself going. Items are 24dp-high FloatBannerView instances
 * bound to JSONObject data. While the view is detached, a due step is parked in pendingNextData
 * and the chain resumes after reattach.
 */
package com.alibaba.wireless.detail_flow.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.ArrayList;
import java.util.List;

public class ODFloatingBarrageView extends FrameLayout {


    private BarrageView barrageView;
    private List<Object> datasource = new ArrayList<Object>();

    public ODFloatingBarrageView(Context context) {
        this(context,null);
    }

    public ODFloatingBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ODFloatingBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBarrage();
    }

    private void initBarrage(){
        barrageView = new BarrageView(getContext());
        barrageView.setItemSpacingDp(DisplayUtil.dipToPixel(12));
        barrageView.setMaxItemCount(2);
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(barrageView,params);
    }

    public void setMaxItemCount(int count){
        if(barrageView != null){
            barrageView.setMaxItemCount(count);
        }
    }

    public void setData(List<Object> data) {
        datasource = data;
        // Passing null data only registers barrageCreator; items then arrive one by one through
        // addNextDataDelay.
        barrageView.initDatas(null,barrageCreator);
        addNextDataDelay();
    }

    private BarrageView.BarrageListener barrageCreator = new BarrageView.BarrageListener() {
        @Override
        public void onAddNextData() {
            addNextDataDelay();
        }

        @Override
        public View onCreateItemView(final Context context, Object userData) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtil.dipToPixel(24));
            final FloatBannerView bannerView = new FloatBannerView(context);
            bannerView.setLayoutParams(params);

            try {
                // Data that is not a JSONObject, or whose binding throws, still yields an empty
                // banner rather than null, so addData goes ahead.
                if(userData instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) userData;
                    bannerView.initViewWithData(jsonObject);
                }
            }catch (Exception e){
                // keep the empty banner view when binding fails
            }
            return bannerView;
        }
    };

    private void addNextDataDelay(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A runnable still pending after detach does nothing; reattach starts the chain
                // again.
                if(detachedWindow){
                    pendingNextData = true;
                    return;
                }
                recycleAddData();
            }
        };

        // Each step waits 1000 ms before the next item is added.
        Handler_.getInstance().postDelayed(runnable,1000);
    }

    private void recycleAddData(){

        Object curInfo = getDataFromSource();
        // The return value is ignored. A null item, or an add rejected during a running animation,
        // starts no animation, so no onAddNextData follows and the chain stops.
        barrageView.addData(curInfo,true);
    }

    int currentIndex = 0;
    private Object getDataFromSource(){
        // An empty or missing list gives null, which addData rejects.
        if (datasource == null || datasource.isEmpty()) {
            return null;
        }
        // The index wraps round the list: with three entries it yields 0, 1, 2, 0 and so on.
        Object info = datasource.get(currentIndex++%datasource.size());
        return info;
    }

    private boolean detachedWindow;
    private boolean pendingNextData;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachedWindow = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detachedWindow = false;
        // Reattach restarts the chain with a fresh 1000 ms delay rather than running the parked
        // step at once.
        if (pendingNextData) {
            pendingNextData = false;
            addNextDataDelay();
        }
    }


}
