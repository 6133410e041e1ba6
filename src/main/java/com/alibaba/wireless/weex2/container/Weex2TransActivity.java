/*
 * Opens a page with a shared-element transition: a picture from the initData query parameter is
 * shown in a placeholder container and animated in, while the rendering fragment is added hidden.
 * The fragment is shown when the transition ends, and the container is removed once onPageReady
 * has been called and 100 ms have passed after the transition ends. A 1 second fallback shows the
 * fragment and removes the container if both have not happened. Without usable initData the
 * fragment is shown at once, and swipe-back starts disabled until enableSwipe finds the Valve
 * switch on.
 */
package com.alibaba.wireless.weex2.container;

import android.annotation.SuppressLint;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.common.NotchUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.valve.ParamGroup;
import com.alibaba.wireless.valve.Valve;
import com.alibaba.wireless.weex2.util.ScreenTool;

import java.util.HashMap;
import java.util.Map;

public class Weex2TransActivity extends SwipeWeexActivity {
    /**
     * Cached result of getTransAnimationEnable shared by all instances: -1 means not yet read, 1
     * enabled, 0 disabled; it stays -1 and is read again when the Valve lookup returns null.
     */
    private static int transAnimationEnable = -1;

    private View container;
    /**
     * Set by onPageReady; together with isAnimationDone it decides when the placeholder can be
     * removed.
     */
    private boolean isPageReady;
    private boolean isAnimationDone;
    /**
     * Guards removeContainer so the removal is scheduled at most once.
     */
    private boolean containerRemoved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate sets the content view, otherwise
        // they can no longer be added.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        super.onCreate(savedInstanceState);
        // share_container comes from the layout set in overrideContentView, so it can only be
        // found after super.onCreate.
        container = findViewById(R.id.share_container);
        // Needs both the container and the hidden fragment added during super.onCreate.
        initTransition();
        setSwipeBackEnable(false);
    }

    @Override
    protected void overrideContentView() {
        // The replacement layout supplies share_container and main_pic as well as fl_render used
        // by addWXFragment.
        setContentView(R.layout.activity_weex_trans);
    }

    protected void addWXFragment() {
        if (TextUtils.isEmpty(weexUrl)) {
            return;
        }
        Map<String, String> mockNav = new HashMap<String, String>();
        long navStart = getIntent().getLongExtra("NavStart", System.currentTimeMillis());
        mockNav.put("wxNavigationStart", "" + navStart);
        mockNav.put("ContainerStart", navStart + "");

        weexPageFragment = WeexV2Fragment.newInstance(weexUrl, webUrl, null, mockNav);
        weexPageFragment.setOnDowngradeListener(this);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fl_render, weexPageFragment, WeexV2Fragment.FRAGMENT_TAG);
        // Added hidden. It is shown after the shared-element transition ends (or by the fallback
        // in initTransition), so the picture placeholder covers the load.
        beginTransaction.hide(weexPageFragment);
        beginTransaction.commit();
    }

    @SuppressLint("NewApi")
    protected void initTransition() {
        Uri uri = Uri.parse(weexUrl);
        // initData must hold picRatio and mainPic for the transition to be built; otherwise the
        // else branch shows the fragment directly.
        JSONObject initData = (JSONObject) JSON.parse(uri.getQueryParameter("initData"));
        if (initData != null && initData.containsKey("picRatio") && initData.containsKey("mainPic")) {
            float picRatio = initData.getFloat("picRatio");

            ImageView ivMainPic = findViewById(R.id.main_pic);
            container.setVisibility(View.VISIBLE);
            //构建一个和ivMainPic一样的容器，用于两头过渡
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivMainPic.getLayoutParams();
            //由于通栏，所以高度要加上NotchUtils.getStatusBarHeight(this)
            layoutParams.topMargin = NotchUtils.getStatusBarHeight(this) + getWeexDip(115f);
            // Side margins of 6.25dp each match the width, which is the screen width minus 12.5dp.
            layoutParams.leftMargin = dip2px(6.25f);
            layoutParams.rightMargin = dip2px(6.25f);
            layoutParams.width = ScreenTool.getScreenWidth(this) - dip2px(12.5f);

            //容器高度需要根据ratio动态计算，比率限制在1到1.33之间
            picRatio = picRatio < 1 ? 1 : picRatio > 1.33f ? 1.33f : picRatio;
            // On a 1080px screen at density 3, dip2px(12.5) is 38, so width is 1042, and a
            // picRatio of 1.5 clamped to 1.33 gives height 1385.
            layoutParams.height = (int) (layoutParams.width * picRatio);
            layoutParams.gravity = Gravity.TOP;
            ivMainPic.setLayoutParams(layoutParams);
            //设置圆角，半径为宽度的3.3%
            ivMainPic.setClipToOutline(true);
            ivMainPic.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            view.getWidth() * .033f);
                }
            });

            //给容器A覆盖上图片
            ImageService imageService = ServiceManager.get(ImageService.class);
            imageService.bindImage(ivMainPic, initData.getString("mainPic"));
            // The transition name must match the one the calling screen gave its shared view for
            // the picture to animate from it.
            ViewCompat.setTransitionName(ivMainPic, "dxTransAnimation");
            //矩形位置、宽高、缩放比率同时转变
            TransitionSet transitionSet = new TransitionSet();
            ChangeBounds changeBounds = new ChangeBounds();
            transitionSet.addTransition(changeBounds);
            ChangeTransform changeTransform = new ChangeTransform();
            transitionSet.addTransition(changeTransform);
            transitionSet.setDuration(200 * 1);

            transitionSet.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    //把B显示出来，此时可以看到相同的图片实现连续过渡
                    Handler_.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posted callbacks can run after the activity has started closing, so
                            // fragment transactions are skipped then.
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                            beginTransaction.show(weexPageFragment);
                            beginTransaction.commit();
                        }
                    }, 0);
                    // 等待100ms，检查是否可以抹去A
                    Handler_.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            //所有动画都结束后isAnimationDone才能设为true
                            isAnimationDone = true;
                            // If the page is not ready yet, onPageReady removes the container
                            // later.
                            if (!isPageReady) {
                                return;
                            }
                            removeContainer();
                        }
                    }, 100);
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            // Only the picture takes part in the shared-element transition.
            transitionSet.addTarget(ivMainPic);
            getWindow().setSharedElementEnterTransition(transitionSet);
            //1秒后若A尚未抹去则强制抹去
            Handler_.getInstance().postDelayed(new Runnable() {
                public void run() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    //拉取到包和过渡动画都执行完时A已被抹去
                    if (isPageReady && isAnimationDone) {
                        return;
                    }
                    // Showing the fragment again is harmless, and removeContainer returns early if
                    // the container was already scheduled for removal.
                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    beginTransaction.show(weexPageFragment);
                    beginTransaction.commit();
                    removeContainer();
                }
            }, 1000);
        } else if (weexPageFragment != null) {
            // Without the picture data nothing would reveal the hidden fragment, so it is shown
            // right away.
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.show(weexPageFragment);
            beginTransaction.commit();
        }
    }

    /**
     * If the post-transition delay has already passed the container is removed now; otherwise the
     * delayed callback in initTransition does it.
     */
    public void onPageReady() {
        isPageReady = true;
        //只有在动画结束后才能抹去A
        if (isAnimationDone) {
            removeContainer();
        }
    }

    public void enableSwipe() {
        // Swipe-back is enabled only when the cached switch is 1; 0 or an unread -1 keep it off.
        if (getTransAnimationEnable() == 1) {
            setSwipeBackEnable(true);
        }
    }

    private void removeContainer() {
        // containerRemoved is set right after scheduling, so calls from onPageReady, the
        // transition callback and the 1 s fallback lead to one removal.
        if (containerRemoved) {
            return;
        }
        //抹去容器并把结果缓存，防止重复触发
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later, finds the container among its parent's children and removes
                // it by index; without a parent nothing happens.
                ViewGroup parent = (ViewGroup) container.getParent();
                if (parent != null) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (parent.getChildAt(i) == container) {
                            parent.removeViewAt(i);
                            break;
                        }
                    }
                }
            }
        }, 100);
        containerRemoved = true;
    }

    protected int getWeexDip(float dp) {
        // Scales a value from a 750-unit-wide design to pixels; 115 on a 1080px wide screen gives
        // round(165.6) = 166.
        return Math.round(dp * ScreenTool.getScreenWidth(this) / 750);
    }

    public int dip2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest; 6.25dp at density 3 gives 19.25, stored
        // as 19.
        return (int) (dpValue * scale + 0.5f);
    }

    private int getTransAnimationEnable() {
        if (transAnimationEnable != -1) {
            return transAnimationEnable;
        }
        // The group is registered with Valve and then looked up by the same two keys.
        Valve.put(new ParamGroup("AB_", "202312131706_5017"));
        ParamGroup usIDValve = (ParamGroup) Valve.get("AB_", "202312131706_5017");
        if (null != usIDValve) {
            // A missing true_or_false reads as false, which caches 0.
            boolean hit = usIDValve.getValueAsBoolean("true_or_false", false);
            transAnimationEnable = hit ? 1 : 0;
        }
        return transAnimationEnable;
    }
}
