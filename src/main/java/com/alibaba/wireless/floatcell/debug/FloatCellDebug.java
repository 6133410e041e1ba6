/*
 * In debug builds, shows a small global, draggable floating entry whose button opens a scan page.
 * init checks the build and a flag in shared preferences, then waits 5 seconds and builds the
 * entry on whatever activity is on top at that moment. The entry is a FloatConfig plus a
 * FloatCell. Its container is a DefaultCellContainer subclass that inflates the entry layout on
 * start and adds it as content.
 */
package com.alibaba.wireless.floatcell.debug;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.actwindow.apm.YachtApmHelper;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.floatcell.adapter.ICellContainerAdapter;
import com.alibaba.wireless.floatcell.container.DefaultCellContainer;
import com.alibaba.wireless.floatcell.core.FloatCell;
import com.alibaba.wireless.floatcell.core.FloatConfig;
import com.alibaba.wireless.floatcell.core.ICellContainer;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.popwindow.adapter.DefaultPopPageAdapter;
import com.alibaba.wireless.popwindow.container.DefaultPageContainer;
import com.alibaba.wireless.popwindow.core.IPageContainer;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

/**
 * 描述：绘制扫一扫的悬浮
 */
public class FloatCellDebug {

    /**
     * Shared-preferences file and key holding the on/off flag read by isFloatCellDebugEnabled.
     */
    private static final String PREF_NAME_COMMON = "init_data_config";
    private static final String PREF_KEY = "float_debug_cell_on";

    /**
     * In non-debug builds, or when the flag is off or unset, nothing is scheduled. Otherwise the
     * entry is built on Handler_ 5000 ms later.
     */
    public static void init() {

        if (!Global.isDebug()) {
            return;
        }

        if (isFloatCellDebugEnabled()) {
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDebugEnter();
                }
            }, 5000);
        }

    }

    private static void showDebugEnter() {

        // The top activity is looked up only when the delayed task runs; if there is none at that
        // moment, nothing is shown and there is no retry.
        Activity activity = YachtApmHelper.getTopActivity();
        if (activity == null) {
            // 无法获取顶部界面，不显示
            return;
        }

        // The 50 dp size is converted to pixels, so the entry keeps the same physical size across
        // screen densities. The position is passed as raw pixels.
        FloatConfig floatConfig = new FloatConfig.Builder()
                .setGlobal(true)
                .setDraggable(true)
                .setPriority(10)
                .setPosition(300.0f, 0.0f)
                .setSize(DisplayUtil.dipToPixel(50.0f), DisplayUtil.dipToPixel(50.0f))
                .isShowNow(true)
                .setVisible(true)
                .build();

        FloatCell floatCell = new FloatCell.Builder(activity, floatConfig).setContainerAdapter(new ICellContainerAdapter() {
            @Override
            public ICellContainer onCreate(Activity activity, FloatConfig config, Handler handler) {
                // Overrides onStart so the debug layout is added as the container's content each
                // time it starts.
                DefaultCellContainer container =  new DefaultCellContainer(config, handler) {
                    @Override
                    public void onStart(Activity activity) {
                        // Base start logic runs before the content view is added.
                        super.onStart(activity);
                        addContentViewToRoot(createView(activity));
                    }

                    private View createView(Activity activity) {
                        // Inflated with a null parent, so the layout root's own layout params are
                        // not applied and the container decides its size.
                        View view = LayoutInflater.from(activity).inflate(R.layout.debug_scan_enter, null);
                        // Tapping the tv_ma view navigates through Navn to the scan page.
                        view.findViewById(R.id.tv_ma).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Navn.from().to(Uri.parse("http://scan.shop.example/index.htm"));
                            }
                        });
                        return view;
                    }

                    @Override
                    public Object getRenderHand() {
                        return null;
                    }
                };

                return container;
            }
        }).build();

        // Nothing appears until start() is called on the built cell.
        floatCell.start();


    }

    private static void showDebugDialog() {

        Activity activity = YachtApmHelper.getTopActivity();
        if (activity == null) {
            // 无法获取顶部界面，不显示
            return;
        }

        PopWindowConfig popWindowConfig = new PopWindowConfig.Builder()
                .setHeight(1.0f, true)
                .setWidth(1.0f, true)
                .setShowNow(true)
                .build();

        PopPageWindow popPageWindow = new PopPageWindow.Builder(activity, popWindowConfig).setContainerAdapter(new DefaultPopPageAdapter() {
            @Override
            public IPageContainer onCreateCustomContainer(Activity activity, Handler mainHandler, PopWindowConfig windowConfig) {
                return new DefaultPageContainer(windowConfig.getContentUrl(), mainHandler, windowConfig) {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    protected ViewGroup contentContainerView() {
                        ViewGroup contentContainerView = super.contentContainerView();
                        contentContainerView.addView(new ImageView(contentContainerView.getContext()));
                        return contentContainerView;
                    }

                    @Override
                    public Object getRenderHand() {
                        return null;
                    }

                    @Override
                    public int getEventHash() {
                        return 0;
                    }
                };
            }
        }).build();

        popPageWindow.start();
    }


    /**
     * Returns false when there is no application object or no preferences instance, so init cannot
     * fail before the app is set up.
     */
    private static boolean isFloatCellDebugEnabled() {
        if (AppUtil.getApplication() == null) {
            return false;
        }
        SharedPreferences prefs = AppUtil.getApplication().getSharedPreferences(PREF_NAME_COMMON,
                Context.MODE_PRIVATE);

        if (prefs == null) {
            return false;
        }

        // The flag defaults to false when the key has never been written.
        return prefs.getBoolean(PREF_KEY, false);
    }


}
