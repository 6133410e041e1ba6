/*
 * Plays a one-time guide animation above a bottom sheet inside a CoordinatorLayout. show runs only
 * when needShow allows it. It attaches a state callback to the sheet's BottomSheetBehavior, adds
 * an animation view that becomes visible and loops after 350 ms, and records the shown flag in
 * preferences. Expanding the sheet, or calling dismiss directly, removes the view and the callback
 * and drops the coordinator. After that, show and removeLottieView do nothing.
 */
package com.alibaba.wireless.bottomsheet.core;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.CommonPreferences;
import com.alibaba.wireless.actwindow.util.YtDisplayUtils;
import com.alibaba.wireless.core.util.Global;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 第一次展示半屏时，会有引导动画
 */

public class BottomSheetFirstGuider {

    private static final String GUIDE_SHOWED_KEY = "SemiFloatGuideShowed";

    private static final String LOTTIE_VIEW_TAG = "BottomSheetGuideAnimation";

    private static final String LOTTIE_URL = "https://assets.example/guide/lottie.json";

    /**
     * Stays null when the coordinator has no design_bottom_sheet view or that view has no
     * BottomSheetBehavior; the guide still shows, but nothing removes it on expansion.
     */
    private BottomSheetBehavior<View> mBehavior;
    private CoordinatorLayout mCoordinator;

    public BottomSheetFirstGuider(CoordinatorLayout coordinator) {
        mCoordinator = coordinator;
    }


    public void show() {

        if (mCoordinator != null && needShow(mCoordinator.getContext())) {

            final Context context = mCoordinator.getContext();
            final View bottomSheet = mCoordinator.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                try {
                    // BottomSheetBehavior.from throws IllegalArgumentException when the view is
                    // not a CoordinatorLayout child or lacks that behavior, so the exception is
                    // only logged.
                    mBehavior = BottomSheetBehavior.from(bottomSheet);
                } catch (IllegalArgumentException e) {
                    Log.w("BottomSheetFirstGuider", "show: " + e.getMessage());
                }
            }

            if (mBehavior != null) {
                mBehavior.addBottomSheetCallback(mSheetCallback);
            }

            // Removes any earlier guide view with the same tag so repeated show calls do not stack
            // animations.
            removeLottieView();
            final SafeLottieAnimationView lottieAnimationView = new SafeLottieAnimationView(context);
            lottieAnimationView.setTag(LOTTIE_VIEW_TAG);
            lottieAnimationView.setAnimationFromUrl(LOTTIE_URL, LOTTIE_URL);

            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            // A 175 dp square, centred horizontally, lifted by 65% of the real screen height; on a
            // 2400 px screen the bottom margin is 1560 px.
            layoutParams.width = layoutParams.height = YtDisplayUtils.dipToPixel(context, 175);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.bottomMargin = (int) (YtDisplayUtils.getScreenRealHeight(context) * 0.65);
            lottieAnimationView.setLayoutParams(layoutParams);
            lottieAnimationView.setVisibility(View.INVISIBLE);

            mCoordinator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lottieAnimationView == null) {
                        return;
                    }
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    // A repeat count of -1 makes Lottie loop until the view is removed.
                    lottieAnimationView.setRepeatCount(-1);
                    lottieAnimationView.playAnimation();
                }
            }, 350);
            // Index 1 places the guide directly above the coordinator's first child.
            mCoordinator.addView(lottieAnimationView, 1);

            // The flag is saved when the animation is scheduled, not after it plays, so a guide
            // closed early is not shown again.
            CommonPreferences.getInstance(context).setBoolean(GUIDE_SHOWED_KEY, true);
        }
    }

    private final BottomSheetBehavior.BottomSheetCallback mSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    public void dismiss() {
        removeLottieView();

        if (mBehavior != null) {
            mBehavior.removeBottomSheetCallback(mSheetCallback);
        }

        // Nulling the coordinator makes later show and removeLottieView calls no-ops for this
        // instance.
        mCoordinator = null;
    }

    private void removeLottieView() {
        View animationView = mCoordinator != null ? mCoordinator.findViewWithTag(LOTTIE_VIEW_TAG) : null;
        if (animationView != null) {
            mCoordinator.removeView(animationView);
        }
    }

    public static boolean needShow(Context context) {
        // Debug builds ignore the saved flag and show the guide every time.
        if (Global.isDebug()) {
            return true;
        }

        if (context == null) {
            return false;
        }

        return !CommonPreferences.getInstance(context).getBoolean(GUIDE_SHOWED_KEY, false);
    }
}
