/*
 * Shows a push-style floating cell across the top of the screen. `newBuilder` fills in position,
 * size and orientation defaults on the source URI. `newInstance` wraps the platform's default
 * container adapter so the container shows its content in a `GestureDeleteLayout` with its own
 * animation timings. `MHandler` is the routing entry point: for a URI whose `actionType` is
 * `push`, it builds a `PushCell` from the URI and starts it at once.
 */
package com.alibaba.wireless.floatcell.comp;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.alibaba.wireless.actwindow.ContainerAdapterService;
import com.alibaba.wireless.floatcell.adapter.ICellContainerAdapter;
import com.alibaba.wireless.floatcell.anim.CellInAnimFactory;
import com.alibaba.wireless.floatcell.anim.CellOutAnimFactory;
import com.alibaba.wireless.floatcell.core.ComponentHandler;
import com.alibaba.wireless.floatcell.core.FloatCell;
import com.alibaba.wireless.floatcell.core.FloatConfig;
import com.alibaba.wireless.floatcell.core.ICellContainer;
import com.alibaba.wireless.floatcell.core.IFloatView;
import com.alibaba.wireless.floatcell.view.GestureDeleteLayout;

public class PushCell extends BaseType {

    public PushCell(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    protected FloatCell.Builder newBuilder() {
        return new FloatCell.Builder(mActivity, url) {
            @Override
            protected Uri sourceUri(String url) {
                Uri uri = super.sourceUri(url);
                Uri.Builder builder = uri.buildUpon();
                // Each default is appended only when the caller left that key out, so explicit
                // values always win. For example, a URL carrying `y=10` keeps its `y`, and only
                // `x` and the other missing keys are added.
                if (uri.getQueryParameter("y") == null) {
                    builder.appendQueryParameter("y", "5ap");
                }
                if (uri.getQueryParameter("x") == null) {
                    builder.appendQueryParameter("x", "0");
                }
                // Width and height are each treated as one setting with two possible keys. A URL
                // with `width=300` gets no `widthRatio`, and a URL with `heightRatio=0.5` gets no
                // `height`.
                if (uri.getQueryParameter("width") == null && uri.getQueryParameter("widthRatio") == null) {
                    builder.appendQueryParameter("widthRatio", "1");
                }
                if (uri.getQueryParameter("height") == null && uri.getQueryParameter("heightRatio") == null) {
                    builder.appendQueryParameter("height", "80ap");
                }
                if (uri.getQueryParameter("orientation") == null) {
                    builder.appendQueryParameter("orientation", "fromTop");
                }
                return builder.build();
            }
        };
    }

    @Override
    public FloatCell newInstance() {
        // The default adapter is looked up once for each `newInstance` call and captured by the
        // wrapper. All container construction is delegated to it; only the float view provider is
        // changed.
        final ICellContainerAdapter defaultCellContainerAdapter = ContainerAdapterService.getDefaultCellContainerAdapter();
        ICellContainerAdapter containerAdapter = new ICellContainerAdapter() {
            @Override
            public ICellContainer onCreate(Activity activity, FloatConfig mFloatConfig, final Handler mHandler) {
                ICellContainer defaultContainer = defaultCellContainerAdapter.onCreate(activity, mFloatConfig, mHandler);
                // For containers built on `DefaultCellContainer`, this replaces the
                // `FloatRootView` provider installed by the constructor. It takes effect only
                // because it is set before the container's `onCreate` asks the provider for its
                // view.
                defaultContainer.setFloatViewProvider(new IFloatView.Provider() {
                    @Override
                    public IFloatView create(Activity activity, FloatConfig floatConfig) {
                        GestureDeleteLayout gestureDeleteLayout = new GestureDeleteLayout(activity, floatConfig);
                        gestureDeleteLayout.setOnDeleteListener(new GestureDeleteLayout.OnDeleteListener() {
                            @Override
                            public void onDelete() {
                                // A delete gesture posts Event.DISMISS on the container's handler.
                                // Containers post the same message on load errors.
                                mHandler.sendEmptyMessage(FloatCell.Event.DISMISS);
                            }
                        });
                        gestureDeleteLayout.setInAnimFactory(new CellInAnimFactory() {
                            @Override
                            public Animator create(View floatView, String orientation) {
                                // `setDuration` returns the same `Animator`, so the base factory's
                                // animation can be returned directly with its duration set to 800
                                // ms. The exit animation below is set to 500 ms the same way.
                                return super.create(floatView, orientation).setDuration(800L);
                            }
                        });
                        gestureDeleteLayout.setOutAnimFactory(new CellOutAnimFactory() {
                            @Override
                            public Animator create(View floatView, String orientation) {
                                return super.create(floatView, orientation).setDuration(500L);
                            }
                        });
                        return gestureDeleteLayout;
                    }
                });
                return defaultContainer;
            }
        };
        return newBuilder().setContainerAdapter(containerAdapter).build();
    }

    public static class MHandler implements ComponentHandler {

        @Override
        public boolean onReceive(Context context, Uri uri, Intent intent) {
            // A missing `actionType` also gives false, because `equals` on a null argument returns
            // false. The router can then try other handlers.
            boolean isPush = "push".equals(uri.getQueryParameter("actionType"));

            if (isPush) {
                // The context is cast to `Activity`, so this handler must only be invoked with an
                // `Activity` context. Each matching URI creates and starts a new cell.
                FloatCell pushCell = new PushCell((Activity) context, uri.toString()).newInstance();
                pushCell.start();
            }
            return isPush;
        }
    }
}
