/*
 * Shows a URL-rendered page as a sliding dialog over an activity. startShow picks a PopupContainer
 * through a LayoutAdapter, reads orientation, size and auto-close duration from the URL query,
 * sizes the window, then renders; when the container reports success, the view goes into the root
 * FrameLayout and show() is called unless display is true. A static set of per-activity, per-URL
 * keys stops the same popup from showing twice at once, and dismiss() always ends in destroy(),
 * which releases the container and any pending timeout.
 */
package com.alibaba.wireless.cybertron.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.popwindow.adapter.LayoutAdapter;
import com.alibaba.wireless.popwindow.adapter.PopWindowContainerAdapter;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.PopDataTrack;
import com.taobao.android.dinamic.property.ScreenTool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CTPopupWindow extends Dialog {
    /**
     * Main-looper handler for the auto-close timeout; each timeout message carries this window as
     * obj, so removeCallbacksAndMessages(this) cancels it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                dismiss();
                return true;
            }
            return false;
        }
    });
    /**
     * Keys of popups currently showing, shared by every instance; added in show() and removed in
     * dismiss() and destroy().
     */
    private static Set<String> mShownPopups = new HashSet<>();
    private static final int MSG_TIMEOUT = 0;
    private String mUrl;
    private Activity mActivity;
    private Orientation orientation = Orientation.fromBottom;
    private ViewGroup mRoot;
    private ViewGroup.LayoutParams params;
    /**
     * Window size in pixels, or -1 for MATCH_PARENT; starts at -1, may be set by layout(), and is
     * then overridden by URL parameters in initView().
     */
    private int mWidth = -1;
    private int mHeight = -1;
    /**
     * Auto-close delay in seconds; 0 or below means the window stays until dismissed.
     */
    private int mPendingCloseTime = -1;
    private PopupContainer mContainer;
    private BeforeShowListener beforeShowListener;
    public long startShowTimeStamp;
    private String mUUid;
    private LayoutAdapter mLayoutAdapter;

    public CTPopupWindow(Activity activity, String url) {
        super(activity, R.style.base_ct_popupwindow);
        this.mActivity = activity;
        this.mUrl = url;
        // Key for the shown-popup set built from activity class, activity hash and URL hash, so a
        // URL shows at most once at a time per activity instance; url must be non-null.
        this.mUUid = mActivity.getClass().getCanonicalName() + ":" + mActivity.hashCode() + ":CTPopupWindow:" + mUrl.hashCode();
    }

    public static enum Orientation {

        fromBottom, fromTop, fromLeft, fromRight
    }

    public static CTPopupWindow newInstance(Activity activity, String url) {
        return new CTPopupWindow(activity, url);
    }

    public void setLayoutAdapter(LayoutAdapter layoutAdapter) {
        mLayoutAdapter = layoutAdapter;
        mLayoutAdapter.attachToCTPopupWindow(this);
    }

    public void startShow() {

        // Off the main thread this only throws in debug builds.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (Global.isDebug()) {
                throw new RuntimeException("current thread must be main thread");
            }
        }


        Uri uri = Uri.parse(mUrl);

        // Without an explicit adapter a PopWindowContainerAdapter is installed, and its
        // getType(uri) chooses the container type.
        if (mLayoutAdapter == null) {
            setLayoutAdapter(new PopWindowContainerAdapter());
        }

        mContainer = mLayoutAdapter.onCreateContainer(mActivity, mLayoutAdapter.getType(uri), uri);
        startShowTimeStamp = System.currentTimeMillis();
        // If the activity is already finishing, the just-created container is destroyed and
        // nothing is shown.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            mContainer.destroy();
            mContainer = null;
            return;
        }
        // initView must run before rendering, because it computes the params that renderSuccess
        // applies to the rendered view.
        initView();
        mContainer.registerListener(new PopupContainer.IRenderListener() {
            @Override
            public void renderSuccess(View view) {
                ViewGroup root = getRootView();
                if (root != null) {
                    root.removeAllViews();
                    view.setLayoutParams(params);
                    root.addView(view);
                    // A true display parameter in the URL keeps the dialog hidden after rendering,
                    // leaving show() to a later call.
                    if (!uri.getBooleanQueryParameter("display", false)) {
                        show();
                    }

                }
                Map<String, String> params = new HashMap<>();
                params.put("url", mUrl);
                params.put("activity", mActivity.getLocalClassName());
                PopDataTrack.successTrackAction("23000", "popupWindowSuccess");
            }

            @Override
            public void renderError(String msg) {
                // A render failure dismisses the dialog, which also destroys the container.
                dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("url", mUrl);
                params.put("activity", mActivity.getLocalClassName());
                PopDataTrack.errorTrackAction("23001", "popupWindowFailed");
            }
        });
        // Rendering starts only after the listener is registered, so a render that completes at
        // once still reaches it.
        mContainer.renderByUrl(mUrl);
        Map<String, String> params = new HashMap<>();
        params.put("url", mUrl);
        params.put("type", mContainer instanceof CybertPopupContainer ? "cybert" : "web");
        DataTrack.getInstance().customEvent("", "AMPopManagerStartShow", params);

    }

    private void initView() {

        Uri uri = Uri.parse(mUrl);

        if (!TextUtils.isEmpty(uri.getQueryParameter("orientation"))) {
            // The value must match an enum constant name exactly, such as fromTop; any other text
            // makes valueOf throw IllegalArgumentException out of startShow.
            orientation = Orientation.valueOf(uri.getQueryParameter("orientation"));
        }

        // A side with neither a ratio nor a size keeps its size from layout(), by default -1
        // (MATCH_PARENT).
        mWidth = readSideLen("width", uri, mWidth);
        mHeight = readSideLen("height", uri, mHeight);

        // duration must be an integer number of seconds; non-numeric text throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(uri.getQueryParameter("duration"))) {
            mPendingCloseTime = Integer.parseInt(uri.getQueryParameter("duration"));
        }

        // Orientation sets both the window gravity and the matching slide animation style.
        if (orientation == Orientation.fromBottom) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.base_ct_popup_from_bottom);
        } else if (orientation == Orientation.fromTop) {
            getWindow().setGravity(Gravity.TOP);
            getWindow().setWindowAnimations(R.style.base_ct_popup_from_top);
        } else if (orientation == Orientation.fromLeft) {
            getWindow().setGravity(Gravity.LEFT);
            getWindow().setWindowAnimations(R.style.base_ct_popup_from_left);
        } else if (orientation == Orientation.fromRight) {
            getWindow().setGravity(Gravity.RIGHT);
            getWindow().setWindowAnimations(R.style.base_ct_popup_from_right);
        }

        params = new ViewGroup.LayoutParams(mWidth, mHeight);

        ViewGroup root = getRootView();

        root.setLayoutParams(params);

        setContentView(root);
        setCanceledOnTouchOutside(true);

        // The window gets the same width and height, so -1 makes it fill the screen along that
        // side.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = mWidth;
        lp.height = mHeight;
        getWindow().setAttributes(lp);

    }

    /**
     * A ratio wins over an absolute size. Ratios outside (0, 1] become 1, e.g. heightRatio=0.6 on
     * a 2000 px screen gives 1200. "fullscreen" gives -1; an unparsable ratio or no parameter
     * leaves x.
     */
    private int readSideLen(String side, Uri uri, int x) {
        String ratio = side + "Ratio";
        if (!TextUtils.isEmpty(uri.getQueryParameter(ratio))) {
            String ratioStr = uri.getQueryParameter(ratio);
            try {
                float rat = Float.parseFloat(ratioStr);
                if (rat > 1 || rat <= 0) {
                    rat = 1f;
                }


                int screenLen = "height".equals(side) ? ScreenTool.getScreenHeight(AppUtil.getApplication())
                        : ScreenTool.getScreenWidth(AppUtil.getApplication());

                x = (int) (rat * screenLen);


            } catch (NumberFormatException e) {

            }
        } else if (!TextUtils.isEmpty(uri.getQueryParameter(side))) {
            String sideStr = uri.getQueryParameter(side);

            if (!"fullscreen".equals(sideStr)) {
                String key = sideStr + "ap";
                // A size value has "ap" appended and is converted to pixels by ScreenTool.getPx,
                // falling back to 0.
                x = ScreenTool.getPx(AppUtil.getApplication(), key, 0);
            } else {
                x = -1;
            }

        }
        return x;
    }

    /**
     * Forwards the web view to the current container; while no container exists, the call changes
     * nothing.
     */
    public CTPopupWindow background(IWVWebView webView) {
        if (mContainer != null) {
            mContainer.setBackWebView(webView);

        }
        return this;
    }

    /**
     * Sets orientation and size before startShow: bottom and top fill the width and use height,
     * left and right fill the height and use width. A null orientation leaves orientation and
     * sizes as they were, and URL parameters read later in initView still override these values.
     */
    public CTPopupWindow layout(Orientation orientation, int width, int height) {
        if (orientation != null) {
            this.orientation = orientation;
        }

        if (orientation == Orientation.fromBottom) {
            this.mWidth = -1;
            this.mHeight = height;

        } else if (orientation == Orientation.fromTop) {
            this.mWidth = -1;
            this.mHeight = height;
        } else if (orientation == Orientation.fromLeft) {
            this.mWidth = width;
            this.mHeight = -1;
        } else if (orientation == Orientation.fromRight) {
            this.mWidth = width;
            this.mHeight = -1;
        }


        params = new ViewGroup.LayoutParams(mWidth, mHeight);

        return this;
    }

    /**
     * Seconds before auto-close; a duration in the URL overrides this when startShow runs.
     */
    @Deprecated
    public CTPopupWindow duration(int duration) {
        this.mPendingCloseTime = duration;
        return this;
    }

    /**
     * Dialog keeps one show listener, so this replaces any earlier one; destroy() clears it.
     */
    public CTPopupWindow addOnShowListener(DialogInterface.OnShowListener listener) {
        setOnShowListener(listener);
        return this;
    }

    public CTPopupWindow setBeforeShowListener(BeforeShowListener listener){
        this.beforeShowListener = listener;
        return this;
    }


    @Override
    public void show() {
        try {
            // Show is skipped when the activity is finishing, when a popup with the same key is
            // already showing, or when the before-show check returns false; none of these cases
            // adds the key.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            if (mShownPopups.contains(this.mUUid)) {
                return;
            }
            if(beforeShowListener != null && !beforeShowListener.checkBeforeShow()){
                return;
            }

            if (mContainer != null) {
                mContainer.onShow();
            }
            mShownPopups.add(this.mUUid);
            super.show();
            // For example, duration=5 posts the timeout 5000 ms later, and any earlier timeout of
            // this window is cancelled first.
            if (mPendingCloseTime > 0) {
                mHandler.removeCallbacksAndMessages(this);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TIMEOUT, this), mPendingCloseTime * 1000);
            }
            Map<String, String> params = new HashMap<>();
            params.put("url", mUrl);
            params.put("type", mContainer instanceof CybertPopupContainer ? "cybert" : "web");
            DataTrack.getInstance().customEvent("", "AMPopManagerDidShow", params);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are only logged in release builds; debug builds rethrow them.
            if (Global.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // The key is freed first, so even the early return for a finishing activity lets this
            // URL show again.
            mShownPopups.remove(this.mUUid);

            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            if (mContainer != null) {
                mContainer.onDismiss();
            }

            super.dismiss();
            Map<String, String> params = new HashMap<>();
            params.put("url", mUrl);
            params.put("type", mContainer instanceof CybertPopupContainer ? "cybert" : "web");
            DataTrack.getInstance().customEvent("", "AMPopManagerDidDismiss", params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // destroy() runs on every path, so a dismissed window has no container or pending
            // timeout left.
            destroy();
        }
    }

    /**
     * Created lazily on the activity; setRootView must be called before startShow, since initView
     * makes this root the dialog's content.
     */
    public ViewGroup getRootView() {
        if (mRoot == null) {
            mRoot = new FrameLayout(mActivity);
        }
        return mRoot;
    }

    public void setRootView(ViewGroup viewGroup) {
        this.mRoot = viewGroup;
    }

    /**
     * Repeated calls only repeat the removals, since mContainer is cleared after the first.
     */
    public void destroy() {
        if (mContainer != null) {
            mContainer.destroy();
            mContainer = null;
        }
        mHandler.removeCallbacksAndMessages(this);
        setOnShowListener(null);
        mShownPopups.remove(this.mUUid);
    }

    public interface BeforeShowListener{
        boolean checkBeforeShow();
    }
}
