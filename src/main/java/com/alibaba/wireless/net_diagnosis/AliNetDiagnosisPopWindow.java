/*
 * Wraps a PopPageWindow that shows the network diagnosis page full screen. The constructor builds
 * the window once: a config that covers the whole screen, slides in from the bottom and shows
 * immediately, plus an adapter that creates an AliNetDiagnosisPageContainer when asked for a
 * container. show then starts the window, and does nothing if the window was never built.
 */
package com.alibaba.wireless.net_diagnosis;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.wireless.popwindow.core.IPageContainer;
import com.alibaba.wireless.popwindow.core.PopPageAdapter;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;

public class AliNetDiagnosisPopWindow {

    /**
     * Built once in init; show only starts it.
     */
    private PopPageWindow mPopPageWindow;


    public static AliNetDiagnosisPopWindow newInstance(Activity activity) {
        return new AliNetDiagnosisPopWindow(activity);
    }

    private AliNetDiagnosisPopWindow(Activity activity) {
        init(activity);
    }

    private void init(Activity activity) {

        PopWindowConfig config = new PopWindowConfig.Builder()

                // 配置显示宽度，相对于屏宽占比1.0
                .setWidth(1.0f, true)
                // 配置显示高度，相对于屏高占比1.0
                .setHeight(1.0f, true)
                // 动画方向，从底部弹出
                .setOrientation("fromBottom")
                // 遮罩透明度设置为1
                .setWindowMaskAlpha("1")
                // 遮罩背景色
                .setWindowMaskColor("#F4F4F4")
                // 立即弹出
                .setShowNow(true)
                .build();

        // The window gets its content only from this adapter, which returns a new
        // AliNetDiagnosisPageContainer.
        mPopPageWindow = new PopPageWindow.Builder(activity, config)
                // 设置「弹窗内部容器适配器」
                .setContainerAdapter(new DiagnosisPageAdapter())
                .build();
    }

    public void show() {
        if (null != mPopPageWindow) {
            mPopPageWindow.start();
        }
    }


    /**
     * 自定义PopWindow容器的adapter
     */
    private static class DiagnosisPageAdapter extends PopPageAdapter {
        @Override
        public IPageContainer onCreateContainer(Activity activity, Handler resultHandler, PopWindowConfig windowConfig) {
            // Routes the standard creation hook to the custom one, so both paths return the same
            // kind of diagnosis container.
            return onCreateCustomContainer(activity, resultHandler, windowConfig);
        }

        /**
         * 创建网络诊断页面容器
         * @param activity 上下文
         * @param resultHandler 容器通过该Handler回传消息
         * @param windowConfig PopWindowConfig配置
         * @return IPageContainer
         */
        @Override
        public IPageContainer onCreateCustomContainer(Activity activity, Handler resultHandler, PopWindowConfig windowConfig) {
            // Uses the two-argument constructor, so the container's scene is null; the Activity is
            // not passed here, and the container receives it later in onCreate.
            return new AliNetDiagnosisPageContainer(resultHandler, windowConfig);
        }
    }

}
