/*
 * Renders a popup's URL through a Cybertron SDK instance and hands the created view to the
 * window's render listeners. Each container owns a private EventBus attached to its PageContext;
 * it subscribes while the popup is shown, so a DismissSnackBarEvent posted on that bus closes the
 * popup. A title query parameter wraps the page in a title bar with a close button, and SDK
 * exceptions are forwarded as render errors.
 */
package com.alibaba.wireless.cybertron.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.binding.LayoutProtocolUrlParse;
import com.alibaba.wireless.cybertron.component.list.NestedRecyclerView;
import com.alibaba.wireless.cybertron.container.CTSDKInstanceFactory;
import com.alibaba.wireless.cybertron.container.PageSDKInstance;
import com.alibaba.wireless.cybertron.event.DismissSnackBarEvent;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.taobao.uikit.feature.features.DragToRefreshFeature;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

public class CybertPopupContainer extends PopupContainer implements ICTRenderListener {
    private Map<String, String> mPageOptionParams;
    private PageContext mPageContext;
    private final CTSDKInstance instance;
    private final EventBus mBus = new EventBus();
    private String title;

    private boolean showTitle;

    /**
     * Always renders with a PageSDKInstance; the three-argument constructor instead lets
     * CTSDKInstanceFactory choose by type.
     */
    public CybertPopupContainer(Activity activity, CTPopupWindow popupWindow) {
        super(activity, popupWindow);
        initPageContext(activity);
        this.instance = new PageSDKInstance(mPageContext);
        instance.registerRenderListener(this);
    }

    public CybertPopupContainer(Activity activity, CTPopupWindow popupWindow, String type) {
        super(activity, popupWindow);
        initPageContext(activity);
        this.instance = createSDKInstance(type, mPageContext);
        instance.registerRenderListener(this);
    }

    /**
     * The page context is bound to this container's own bus, which onShow later subscribes to.
     */
    private void initPageContext(Context context) {
        mPageContext = new PageContext(context);
        mPageContext.attachEventBus(mBus);
        mPageContext.utInfo.useNewExpose = false;
    }

    private CTSDKInstance createSDKInstance(String type, Context context) {
        // An empty or null type falls back to "page".
        return CTSDKInstanceFactory.createInstance(TextUtils.isEmpty(type) ? "page" : type, context);
    }


    @Override
    public void renderByUrl(String url) {

        // An empty url renders nothing and notifies no listener.
        if (!TextUtils.isEmpty(url)) {
            mPageContext.setRenderUrl(url);
            mPageOptionParams = LayoutProtocolUrlParse.parse(url);
            // Pull-to-refresh is always disabled for popup pages, whatever the URL options say.
            mPageOptionParams.put("disable_refresh", "true");
            instance.renderByUrl("CTPopupWindow", url, mPageOptionParams, "");

            Uri uri = Uri.parse(url);
            title = uri.getQueryParameter("title");

            // A non-empty title query parameter switches onViewCreated to the title-bar layout.
            showTitle = !TextUtils.isEmpty(title);
        }
    }


    @Override
    public void onRenderSuccess(CTSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(CTSDKInstance instance, String errorCode, String msg) {
        // Only the message is forwarded; errorCode is dropped.
        for (IRenderListener renderListener : mRenderListenerList) {
            renderListener.renderError(msg);
        }
    }

    @Override
    public void onRefreshSuccess(CTSDKInstance instance, int width, int height) {

    }

    @Override
    public void onViewCreated(CTSDKInstance instance, View view) {

        // With a title, the page view is added into the inflated title layout, whose close button
        // dismisses the popup, and listeners receive that layout instead of the bare view.
        if (showTitle) {
            LinearLayout titleLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.ct_popup_default_title_layout, null);
            TextView titleTextView = titleLayout.findViewById(R.id.title);
            titleTextView.setText(title);
            titleLayout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            titleLayout.addView(view);
            for (IRenderListener renderListener : mRenderListenerList) {
                renderListener.renderSuccess(titleLayout);
            }

        } else {
            for (IRenderListener renderListener : mRenderListenerList) {
                renderListener.renderSuccess(view);
            }

            // Without a title, a list with id cybertron_recyclerView gets an empty footer layout
            // for its drag-to-refresh feature, if it has one.
            NestedRecyclerView mRecyclerView = view.findViewById(R.id.cybertron_recyclerView);

            if (mRecyclerView != null) {
                DragToRefreshFeature dragToRefreshFeature = (DragToRefreshFeature) mRecyclerView.findFeature(DragToRefreshFeature.class);
                if (dragToRefreshFeature != null) {
                    dragToRefreshFeature.setCustomFooterResID(R.layout.cybertron_empty_footer_layout);
                }
            }
        }

    }

    @Override
    public void onShow() {
        super.onShow();
        // Guarded by isRegistered, so repeated show and dismiss calls subscribe at most once.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
    }

    /**
     * Runs on the main thread and only while subscribed, that is between onShow and onDismiss.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(DismissSnackBarEvent event) {
        mPopupWindow.dismiss();
    }

    @Override
    public void destroy() {
        // Releases the SDK instance; the bus subscription is handled by onDismiss.
        if (instance != null) {
            instance.onDestroy();
        }
    }

}
