/*
 * Hosts content that a SlotSDKInstance renders from a URL and forwards the render results to one
 * RenderListener. The constructor builds the PageContext and the instance and registers this
 * layout as the render listener. renderByUrl starts a render, and onViewCreated puts the resulting
 * view in place. When that view has margin params, it is wrapped in a CTSnackBarContainer so an
 * upward swipe can trigger the slide-out listener. Layout and attach events go to listeners set by
 * CTBaseSnackBar, and detaching destroys the instance and clears the render listener.
 */
package com.alibaba.wireless.cybertron.snack;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.cybertron.slot.SlotSDKInstance;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.component.ui.DinamicRenderContainer;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.application.common.ApmManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class CTSnackBarLayout extends FrameLayout implements ICTRenderListener {
    private static final String TAG = CTSnackBarLayout.class.getSimpleName();

    private CTSDKInstance mCTInstance;

    private View mRealContentView;

    private RenderListener mRenderListener;

    private CTBaseSnackBar.OnLayoutChangeListener mOnLayoutChangeListener;

    private CTBaseSnackBar.OnAttachStateChangeListener mOnAttachStateChangeListener;

    private Context mContext;

    private PageContext mPageContext;

    private SlideOutListener slideOutListener;

    private DinamicRenderContainer containerView;

    private String mUrl;

    public void setSlideOutListener(SlideOutListener slideOutListener) {
        this.slideOutListener = slideOutListener;
    }

    public CTSnackBarLayout(Context context) {
        this(context, null);
    }

    public CTSnackBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CTSnackBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The PageContext is built from the application context, not the passed one, which is why
        // isFullScreen relies on mContext. It is also used later as the Context of the swipe
        // container.
        mPageContext = new PageContext(AppUtil.getApplication());
        mCTInstance = new SlotSDKInstance(mPageContext);
        ((SlotSDKInstance)mCTInstance).setSlotComponentRenderListener(new SlotSDKInstance.SlotComponentRenderListener() {
            @Override
            public void onComponentRenderFinish(boolean isSuccess, RocUIComponent rocUIComponent) {
                if (mRenderListener == null) {
                    return;
                }
                mRenderListener.onComponentFinish(isSuccess, rocUIComponent);
                Log.d(TAG, "onComponentRenderFinish = " + isSuccess);
            }
        });
        // Registers this layout to receive onViewCreated and onException for the protocol stage of
        // the render.
        mCTInstance.registerRenderListener(this);
    }

    public void renderByUrl(String pageName, final String url, Map<String, String> options) {
        // The render URL is stored in the page context before the render starts. mUrl is what the
        // slide-out handler parses later.
        this.mPageContext.setRenderUrl(url);
        this.mCTInstance.renderByUrl(pageName, url, options, null);
        this.mUrl = url;
    }

    public void setEventBus(EventBus eventBus) {
        mPageContext.attachEventBus(eventBus);
    }

    public void addRenderListener(RenderListener renderListener) {
        this.mRenderListener = renderListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after the children are laid out and passes along this layout's new bounds.
        if (mOnLayoutChangeListener != null) {
            mOnLayoutChangeListener.onLayoutChange(this, left, top, right, bottom);
       }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mOnAttachStateChangeListener != null) {
            mOnAttachStateChangeListener.onViewAttachedToWindow(this);
        }

        // Asks for window insets to be dispatched again now that the view is attached.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mOnAttachStateChangeListener != null) {
            mOnAttachStateChangeListener.onViewDetachedFromWindow(this);
        }

        if (null != mCTInstance) {
            // Destroying the instance on detach ties the rendered content's lifetime to this
            // view's attachment.
            mCTInstance.onDestroy();
        }

        mRenderListener = null;

    }

    void setOnLayoutChangeListener(CTBaseSnackBar.OnLayoutChangeListener onLayoutChangeListener) {
       this.mOnLayoutChangeListener = onLayoutChangeListener;
   }

    void setOnAttachStateChangeListener(final CTBaseSnackBar.OnAttachStateChangeListener listener) {
        this.mOnAttachStateChangeListener = listener;
    }


    @Override
    public void onRenderSuccess(CTSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(CTSDKInstance instance, int width, int height) {
    }

    /**
     * Called with the root view produced by the render. View params that are not
     * MarginLayoutParams would fail the cast below.
     */
    @Override
    public void onViewCreated(CTSDKInstance instance, View view) {
        Log.d(TAG, "onViewCreated");
        // Reports protocol success, with an empty code and message, before the view is placed.
        this.mRenderListener.onProtocolFinish(true, "", "");
        final CTSnackBarContainer ctSnackBarContainer = new CTSnackBarContainer(mPageContext);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Without layout params the view is added directly, without the swipe container, so the
        // slide-out gesture is not detected.
        if (null == layoutParams) {
            this.mRealContentView = view;
            this.removeAllViews();
            this.addView(this.mRealContentView);
        } else {
            final int statusBarHeight = DisplayUtil.getStatusBarHeight();
            this.mRealContentView = view;
            // In full screen mode, push the content below the status bar
            if (isFullScreen()) {
                // Example: with topMargin 0 and a status bar 60px tall, the top margin becomes 60.
                layoutParams.setMargins(
                        layoutParams.leftMargin,
                        layoutParams.topMargin + statusBarHeight,
                        layoutParams.rightMargin,
                        layoutParams.bottomMargin
                );
            }
            ctSnackBarContainer.addView(this.mRealContentView);
            ctSnackBarContainer.setListener(new ISlideListener() {
                @Override
                public void slideOut() {
                    // The swipe is forwarded only when the rendered URL has an isAppPush query
                    // parameter, whatever its value.
                    Uri uri = Uri.parse(mUrl);
                    if (uri.getQueryParameter("isAppPush") != null) {
                        slideOutListener.slideOut();
                    }
                }
            });
            // Clears the content of any earlier render so only the newest view is shown.
            this.removeAllViews();
            this.addView(ctSnackBarContainer);
        }
        this.requestLayout();
    }

    /**
     * Checks SYSTEM_UI_FLAG_FULLSCREEN on the decor view of the host activity. When the context is
     * not an Activity, it checks the top activity reported by ApmManager instead. Returns false
     * when there is no such activity.
     */
    private boolean isFullScreen() {
        if (mContext instanceof Activity) {
            final Window window = ((Activity) mContext).getWindow();
            if ((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == SYSTEM_UI_FLAG_FULLSCREEN)
                return true;
        } else {
            final Activity activity = ApmManager.getTopActivity();
            if (activity != null && (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == SYSTEM_UI_FLAG_FULLSCREEN) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onException(CTSDKInstance instance, String errCode, String msg) {
        // Forwards the render error code and message as a protocol failure.
        this.mRenderListener.onProtocolFinish(false, errCode, msg);
        Log.d("BarContentLayout", msg + errCode);
    }

    /**
     * Receives two stages of a render: the protocol result, sent from onViewCreated or
     * onException, and the result of each component.
     */
    public interface RenderListener {
        void onComponentFinish(boolean isSuccess, RocUIComponent rocUIComponent);

        void onProtocolFinish(boolean isSuccess, String errorCode, String errorMsg);
    }

    public interface SlideOutListener {
        void slideOut();
    }

}
