/*
 * Shows a static image and a Lottie animation stacked in one frame, with one of them visible at a
 * time. setAttrs picks the starting image from the init state and loads the animation URL, and
 * play or playInfinite hides the image and starts the animation. When the animation ends, the
 * listener shows the image again with the like URL, hides the animation and notifies the optional
 * StateChangeListener. setAttrs should run before play so that the animation source and the like
 * URL are set.
 */
package com.alibaba.wireless.yuanbao.view.lottie;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.ref.WeakReference;

/**
 * 静态图片与 Lottie 动画切换展示：播放时隐藏图片，动画结束后展示点赞图片
 */
public class AILottieView extends FrameLayout {

    SafeLottieAnimationView lottieAnimationView;
    TUrlImageView imageView;
    /**
     * Image URL shown after an animation ends, whatever the init state was.
     */
    String likeImageUrl;
    /**
     * Optional; when null, an animation end is handled only visually.
     */
    StateChangeListener listener;

    public void setListener(StateChangeListener listener) {
        this.listener = listener;
    }

    public AILottieView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AILottieView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AILottieView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AILottieView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The image is added first, so the animation added second draws above it in the frame. The
     * animation starts invisible so only the image shows until play is called. The listener holds
     * this view weakly, so the animation does not keep it reachable.
     */
    private void init(@NonNull Context context) {
        lottieAnimationView = new SafeLottieAnimationView(context);

        imageView = new TUrlImageView(context);
        addView(imageView);
        addView(lottieAnimationView);
        lottieAnimationView.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);

        lottieAnimationView.addAnimatorListener(new CustomAnimatorListener(this));
    }

    /**
     * Init state 0 shows the normal image and any other value shows the like image; a null normal
     * URL leaves the image as it was. The animation source is replaced only when nothing is
     * playing, so a re-render in mid-animation does not cut the playback short.
     */
    public void setAttrs(String animationUrl, int initState, String likeImageUrl, String normalImageUrl) {
        this.likeImageUrl = likeImageUrl;
        if (initState == 0) {
            if (normalImageUrl != null) {
                // Auto sizing is skipped for URLs ending in gif, e.g. ".../a.gif" gives true.
                imageView.setSkipAutoSize(normalImageUrl.endsWith("gif"));
                imageView.setImageUrl(normalImageUrl);
            }
        } else {
            imageView.setImageUrl(likeImageUrl);
        }
        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.setAnimationFromUrl(animationUrl);
        }
    }

    public void play() {
        imageView.setVisibility(INVISIBLE);
        lottieAnimationView.setVisibility(VISIBLE);
        // Repeat count 0 plays a single pass, after which onAnimationEnd restores the image.
        lottieAnimationView.setRepeatCount(0);
        lottieAnimationView.playAnimation();
    }

    public void playInfinite() {
        imageView.setVisibility(INVISIBLE);
        lottieAnimationView.setVisibility(VISIBLE);
        // Loops without end, so the image stays hidden while it runs.
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.playAnimation();
    }

    public static class CustomAnimatorListener implements Animator.AnimatorListener {
        private WeakReference<AILottieView> lottieViewRef;

        public CustomAnimatorListener(AILottieView AILottieView) {
            this.lottieViewRef = new WeakReference<>(AILottieView);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The view may already have been collected, in which case nothing is done.
            AILottieView AILottieView = lottieViewRef.get();
            if (AILottieView != null) {
                AILottieView.imageView.setVisibility(VISIBLE);
                AILottieView.imageView.setImageUrl(AILottieView.likeImageUrl);
                AILottieView.lottieAnimationView.setVisibility(INVISIBLE);
                if (AILottieView.listener != null) {
                    AILottieView.listener.onAnimationEnd();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    public interface StateChangeListener {

        void onAnimationEnd();
    }
}
