/*
 * Hosts shared state views (no network, no data, loading, GPS failure, GPS off, pop) inside a
 * container view found in the activity's layout. Each setContentView override looks the container
 * up as an ICommonView right after the layout is set, so a subclass must call setContentView
 * before any show method. Each show method asks the container for the view under one key, stores
 * it as the current view and returns it. The no-network and no-data views also route their retry
 * button to tryAgainHandler, which subclasses can override.
 */
package com.alibaba.wireless.widget.view.commonview.activity;

import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.BaseCommonView;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.ICommonView;

public class AlibabaCommonViewActivity extends AlibabaBaseLibActivity {

    /**
     * 通用view的容器
     */
    private int commonViewContainer = R.id.commonview_container;

    private ICommonView commonView = null;

    /**
     * 当前显示的通用view
     */
    private BaseCommonView baseCommonView;



    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initCommonView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initCommonView();
    }

    /**
     * Keeps the default container id unless getCommonViewContainer gives a nonzero one; the view
     * found under that id must implement ICommonView or the cast throws.
     */
    private void initCommonView() {
        if(getCommonViewContainer() != 0){
            commonViewContainer = getCommonViewContainer();
        }
        commonView = (ICommonView) findViewById(commonViewContainer);
    }




    /**
     * 显示无网络View
     */
    public BaseCommonView showNoNetView() {
        baseCommonView = commonView.show(CommonViewContexts.NO_NET);
        baseCommonView.handler(new AlibabaNoView.OnNoViewCallBack() {
            @Override
            public void tryAgainHandler() {
                AlibabaCommonViewActivity.this.tryAgainHandler();
            }
        });
        return baseCommonView;
    }


    /**
     * 显示loadingView
     */
    public BaseCommonView showLoadingView() {
        // Uses a fully qualified class name as the key, where the other show methods use
        // CommonViewContexts constants.
        baseCommonView = commonView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");
        return baseCommonView;
    }


    /**
     * 显示暂无数据view
     */
    public BaseCommonView showNoDataView() {
        baseCommonView = commonView.show(CommonViewContexts.NO_DATA);
        baseCommonView.handler(new AlibabaNoView.OnNoViewCallBack() {
            @Override
            public void tryAgainHandler() {
                AlibabaCommonViewActivity.this.tryAgainHandler();
            }
        });
        return baseCommonView;
    }

    /**
     * 显示GPS定位失败view
     */
    public BaseCommonView showGPSFailedView() {
        // Unlike the no-network and no-data views, no retry callback is attached here, nor in the
        // GPS-off and pop methods.
        baseCommonView = commonView.show(CommonViewContexts.GPS_FAILED);
        return baseCommonView;
    }

    /**
     * 显示无GPSview(gps未打开)
     */
    public BaseCommonView showGPSNoOpenView() {
        baseCommonView = commonView.show(CommonViewContexts.GPS_NO_OPEN);
        return baseCommonView;
    }

    /**
     * 显示Pop view
     */
    public BaseCommonView showScreenPopView() {
        baseCommonView = commonView.show(CommonViewContexts.SCREEN_POP);

        return baseCommonView;
    }

    /**
     * 获取通用的容器
     */
    private int getCommonViewContainer() {
        return 0;
    }

    /**
     * 重试
     */
    public void tryAgainHandler() {

    }


}
