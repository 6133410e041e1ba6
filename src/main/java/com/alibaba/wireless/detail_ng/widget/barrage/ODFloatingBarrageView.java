/*
 * Cycles the items of a list through an inner BarrageView, set here to 12 dp spacing and at most
 * two visible items. setData stores the list, gives the inner view its item factory and schedules
 * the first add one second later. Each finished slide-in calls onAddNextData, which schedules the
 * next add, so the items keep cycling. Items are built as 24 dp high FloatBannerView rows from
 * JSONObject data. If the view is detached when a scheduled add fires, the add waits until it is
 * attached again.
 */
package com.alibaba.wireless.detail_ng.widget.barrage;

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
    private List<Object> datasource = new ArrayList<>();
    /**
     * Not reset by setData, so a new list continues from the old count modulo its own size.
     */
    int currentIndex = 0;
    private boolean detachedWindow;
    private boolean pendingNextData;


    public ODFloatingBarrageView(Context context) {
        this(context, null);
    }

    public ODFloatingBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ODFloatingBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initBarrage();

    }

    private void initBarrage(){

        barrageView = new BarrageView(getContext());
        barrageView.setItemSpacingDp(DisplayUtil.dipToPixel(12F));
        barrageView.setMaxItemCount(2);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(barrageView,layoutParams);
    }

    public void setMaxItemCount(int maxItemCount) {
        if(barrageView!=null){
            barrageView.setMaxItemCount(maxItemCount);
        }
    }

    public void setData(List<Object> datas) {
        // The list is kept as passed; if it is null or empty, getDataFromSource returns null,
        // addData refuses it and no further add is scheduled.
        datasource = datas;
        // Passing null only registers the listener; children already shown are not cleared.
        barrageView.initDatas(null, barrageCreator);

        // 弹幕轮播
        addNextDataDelay();
    }


    private void addNextDataDelay() {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (detachedWindow) {
                    pendingNextData = true;
                    return;
                }
                recycleAddData();
            }
        };
        // Each run adds one item, so every item starts one second after the previous animation
        // ends.
        Handler_.getInstance().postDelayed(r,1000);
    }

    private void recycleAddData() {
        // The result is ignored; if the item is refused, that data is skipped and this call
        // schedules no further add.
        barrageView.addData(getDataFromSource(), true);
    }

    private BarrageView.BarrageListener barrageCreator = new BarrageView.BarrageListener() {
        @Override
        public View onCreateItemView(Context context, Object t) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(24f));
            FloatBannerView binderView = new FloatBannerView(context);
            binderView.setLayoutParams(layoutParams);
            View itemView = binderView;

            // Non-JSONObject data still yields an empty banner, and exceptions from
            // initViewWithData are caught, so a view is always returned.
            if(t instanceof JSONObject){
                try {
                    binderView.initViewWithData((JSONObject)t);
                }catch (Exception e){
                }
            }

            return itemView;
        }

        @Override
        public void onAddNextData() {
            addNextDataDelay();
        }
    };

    private Object getDataFromSource() {
        if (datasource == null || datasource.isEmpty()) {
            return null;
        }
        // e.g. with three items, successive calls read indices 0, 1, 2, 0, 1.
        int index = currentIndex++ % datasource.size();
        return datasource.get(index);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachedWindow = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detachedWindow = false;
        if (pendingNextData) {
            pendingNextData = false;
            // A deferred add is rescheduled with the full one-second delay rather than run at
            // once.
            addNextDataDelay();
        }
    }
}
