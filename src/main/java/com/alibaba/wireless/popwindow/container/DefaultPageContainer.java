/*
 * Base pop-up container that owns a content layout placed in the host's root view, the entrance
 * and exit animations for it, and the finishing flag. The expected order is: setYachtTracing, then
 * onCreate, which builds the content layout from the URL's corner radius and colour; then onStart,
 * which clears the flag and, for show-now configs, attaches the layout and sends APPEAR; and
 * finally pendingDismiss, which plays the exit animator and then runs the caller's runnable.
 * mIsFinishing is shared by these steps and, once dismissal begins, stops the layout from being
 * attached, stops content from being added and stops the entrance from starting. Subclasses supply
 * the real content through renderContent and addRealContentView.
 */
package com.alibaba.wireless.popwindow.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.actwindow.anim.AnimFactory;
import com.alibaba.wireless.actwindow.util.YtDisplayUtils;
import com.alibaba.wireless.actwindow.view.RoundFrameLayout;
import com.alibaba.wireless.popwindow.anim.PopInAnimFactory;
import com.alibaba.wireless.popwindow.anim.PopOutAnimFactory;
import com.alibaba.wireless.popwindow.core.IPageContainer;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;
import com.alibaba.wireless.trace.YachtTracing;
import com.alibaba.wireless.ut.DataTrack;

import java.util.HashMap;

public abstract class DefaultPageContainer implements IPageContainer {
    protected final PopWindowConfig mConfig;
    protected final String mUrl;
    protected Handler mHandler;
    protected ViewGroup mRootView;
    /**
     * Wrapper added to mRootView when attached; it holds at most one real content view.
     */
    private ViewGroup mContentLayout;
    private AnimFactory mInAnimFactory;
    private AnimFactory mOutAnimFactory;
    /**
     * Kept so pendingDismiss can cancel an entrance that is still running.
     */
    private Animator mInAnimator;
    protected YachtTracing _tracing;
    /**
     * Set by the first pendingDismiss and cleared again by onStart.
     */
    private boolean mIsFinishing = false;
    /**
     * Optional hooks around dismissal; at most one is set, and a later set replaces it.
     */
    private OnDismissCallback mOnDismissCallback;

    public DefaultPageContainer(String url, Handler handler, PopWindowConfig config){
        this.mUrl = url;
        this.mHandler = handler;
        this.mConfig = config;
        this.mInAnimFactory = new PopInAnimFactory();
        this.mOutAnimFactory = new PopOutAnimFactory();
    }

    @Override
    public void onCreate(Activity activity, ViewGroup rootView) {
        this.mRootView = rootView;
        // contentContainerView reads mRootView, so it must run after the assignment above.
        this.mContentLayout = contentContainerView();
        _tracing.createRenderWindow();
    }

    @Override
    public void onStart(Activity activity) {
        mIsFinishing = false;
        // Show-now configs appear at once; otherwise a subclass attaches the layout later, e.g.
        // CybertContainer in onRenderSuccess.
        if (mConfig.isShowNow()) {
            createAndAttachContentLayout();
            mHandler.sendEmptyMessage(PopPageWindow.Event.APPEAR);
        }
    }

    @Override
    public void onShow() {
        // Exposure event "popus_appear" carrying the config's bizType, contentUrl and contentType.
        HashMap<String, String> params = new HashMap<>();
        params.put("bizType", mConfig.getBizType());
        params.put("contentUrl", mConfig.getContentUrl());
        params.put("contentType", mConfig.getContentType());
        DataTrack.getInstance().viewExpose(null, "popus_appear", 0, params);
    }

    @Override
    public boolean looseBack() {
        return false;
    }

    @Override
    public void onDialogCreate(final Dialog dialog) {
        // Only when the "navhide" extra equals "forward" is a callback installed; it clears the
        // hide-navigation flags before dismissal so the navigation bar is shown again.
        if ("forward".equals(mConfig.getPropExtra().get("navhide"))) {
            // 导航栏隐藏要手动管理
            setOnDismissCallback(new OnDismissCallback(){
                @Override
                public void beforeDismiss() {
                    View decorView = dialog.getWindow().getDecorView();
                    int uiOptions = decorView.getSystemUiVisibility();
                    int newUiOptions = uiOptions;

                    // Clears just the two navigation flags and keeps the other bits: flags 0x202
                    // (0x200 layout-hide plus 0x2 hide) become 0.
                    newUiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    newUiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                    decorView.setSystemUiVisibility(newUiOptions);

                    // A decor view with no parent has nothing to notify, so the method stops after
                    // setting the flags.
                    if (decorView.getParent() == null) {
                        return;
                    }
                    // Asks the parent to recompute attributes so the new system UI visibility
                    // takes effect now.
                    decorView.getParent().recomputeViewAttributes(dialog.getWindow().getDecorView());
                }

                @Override
                public void afterDismiss() {}
            });
        }
    }

    @Override
    public void renderContent() {
        _tracing.renderRequest();
    }

    @Override
    public void pendingDismiss(final Runnable runnable) {
        // Only the first request proceeds; later calls return without running their runnable.
        if(mIsFinishing){
            return;
        }

        if(mOnDismissCallback!=null){
            mOnDismissCallback.beforeDismiss();
        }

        mIsFinishing=true;
        // A running entrance is cancelled so two animators do not drive the same property at once.
        if(mInAnimator!=null && mInAnimator.isRunning()){
            mInAnimator.cancel();
        }
        // The exit uses the same orientation as the entrance; for "centerExpand" or an unknown
        // value the factory returns a zero-length animator that ends at once.
        final Animator endAnimator = mOutAnimFactory.create(mContentLayout, mConfig.getOrientation());
        // If a factory returns null, dismissal happens without animation.
        if(endAnimator==null){
            runnable.run();
            if(mOnDismissCallback!=null){
                mOnDismissCallback.afterDismiss();
            }
        }else{
            endAnimator.addListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animator) {
                    endAnimator.cancel();
                    runnable.run();
                    if(mOnDismissCallback!=null){
                        mOnDismissCallback.afterDismiss();
                    }
                }
            });
            endAnimator.start();
        }
    }

    public void setOnDismissCallback(OnDismissCallback onDismissCallback){
        this.mOnDismissCallback = onDismissCallback;
    }

    /**
     * Attaches only once, while the layout has no parent, and never after dismissal has begun;
     * size comes from the config and gravity from the orientation.
     */
    public void createAndAttachContentLayout() {
        if (mContentLayout.getParent() == null && !mIsFinishing) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mConfig.getWidth(), mConfig.getHeight());
            lp.gravity = getGravity(mConfig.getOrientation());
            mRootView.addView(mContentLayout, lp);
            // INVISIBLE keeps the view in layout, so its top, left and measured size are available
            // to the factory in the posted runnable while nothing is drawn yet.
            mContentLayout.setVisibility(View.INVISIBLE);
            mContentLayout.post(new Runnable() {
                @Override
                public void run() {
                    // If dismissal began before this runnable ran, there is no entrance and the
                    // layout stays invisible.
                    if (mIsFinishing) {
                        return;
                    }
                    mInAnimator = mInAnimFactory.create(mContentLayout, mConfig.getOrientation());
                    if(mInAnimator!=null){
                        mInAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                // The view becomes visible only when the animation starts, so its
                                // first visible frame is already the start position.
                                mContentLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        mInAnimator.start();
                    }else{
                        mContentLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Skips a view that already has a parent and adds only into an empty layout, so there is at
     * most one content child, which fills the layout.
     */
    public void addRealContentView(View contentView) {
        if (contentView.getParent() != null) {
            return;
        }
        if (mContentLayout.getChildCount() <= 0 && !mIsFinishing) {
            mContentLayout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Without a URL the layout is a plain FrameLayout; otherwise it is a RoundFrameLayout with
     * corner radii from "cornerRadius" and a background colour from "ytContentColor".
     */
    protected ViewGroup contentContainerView(){
        if(mUrl==null){
            return new FrameLayout(mRootView.getContext());
        }
        final Uri uri = Uri.parse(mUrl);
        final RoundFrameLayout.RectRadiusF rectRadiusF = readRectRadiusF(uri);
        final RoundFrameLayout contentLayout = new RoundFrameLayout(mRootView.getContext());
        contentLayout.setRadius(rectRadiusF);
        // The background is built in a posted runnable so the measured size is known for its
        // bounds.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                // RoundRectShape takes eight values, an x and y radius per corner, clockwise from
                // top-left; each corner uses the same value for both.
                float[] radius = {
                        rectRadiusF.getLt(), rectRadiusF.getLt(),
                        rectRadiusF.getRt(), rectRadiusF.getRt(),
                        rectRadiusF.getRb(), rectRadiusF.getRb(),
                        rectRadiusF.getLb(), rectRadiusF.getLb()};
                ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(radius, null, null));
                bg.getPaint().setColor(contentBgColor(uri));
                bg.setBounds(0,0,contentLayout.getMeasuredWidth(),contentLayout.getMeasuredHeight());
                contentLayout.setBackground(bg);
            }
        });
        return contentLayout;
    }

    @Override
    public boolean isFinishing(){
        return mIsFinishing;
    }

    private int contentBgColor(Uri uri) {
        // A missing value becomes transparent "#00000000", a value without "#" gets one (e.g.
        // "ff0000" → "#ff0000"), and an unparsable value falls back to 0, which is also
        // transparent.
        String queryParameter = uri.getQueryParameter("ytContentColor");
        if (queryParameter == null) {
            queryParameter = "#00000000";
        }
        if (!queryParameter.startsWith("#")) {
            queryParameter = "#" + queryParameter;
        }
        int color;
        try {
            color = Color.parseColor(queryParameter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            color = 0;
        }
        return color;
    }

    private RoundFrameLayout.RectRadiusF readRectRadiusF(Uri uri) {
        // Expects "AxBxCxD" in the order left-top, right-top, left-bottom, right-bottom, e.g.
        // "8x8x0x0"; parts after the fourth are ignored. An empty value, fewer than four parts or
        // a NumberFormatException gives EMPTY_INSTANCE.
        String queryParameter = uri.getQueryParameter("cornerRadius");
        RoundFrameLayout.RectRadiusF config = RoundFrameLayout.RectRadiusF.EMPTY_INSTANCE;
        if (TextUtils.isEmpty(queryParameter)) {
            return config;
        }
        String[] split = queryParameter.split("x");
        if (split.length < 4) {
            return config;
        }
        try {
            float leftTop = YtDisplayUtils.ap(split[0]);
            float rightTop = YtDisplayUtils.ap(split[1]);
            float leftBottom = YtDisplayUtils.ap(split[2]);
            float rightBottom = YtDisplayUtils.ap(split[3]);
            return new RoundFrameLayout.RectRadiusF(leftTop, rightTop, leftBottom, rightBottom);
        } catch (NumberFormatException e) {
            return config;
        }
    }

    /**
     * Any unmatched string, including "centerExpand", centres the layout.
     */
    private int getGravity(String sco) {
        switch (sco){
            default:
                return Gravity.CENTER;
            case "fromBottom":
                return Gravity.BOTTOM;
            case "fromLeft":
                return Gravity.LEFT;
            case "fromRight":
                return Gravity.RIGHT;
            case "fromTop":
                return Gravity.TOP;
        }
    }


    @Override
    public void setYachtTracing(YachtTracing tracing) {
        // Must be called before onCreate, which uses the tracing object at once.
        _tracing = tracing;
    }

    /**
     * beforeDismiss runs at the start of the first pendingDismiss; afterDismiss runs after the
     * dismiss runnable.
     */
    public interface OnDismissCallback {
        void beforeDismiss();
        void afterDismiss();
    }
}
