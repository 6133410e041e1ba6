/*
 * Pull-to-refresh header that shows a looping Lottie icon and a state label. Either constructor
 * inflates a layout, the default one or the caller's, and loads the 1688_dark.json asset, which
 * starts looping at the stored alpha once loaded. reset, releaseToRefresh and refreshing each post
 * a message code to a main-looper handler. The handler maps the code to a label and posts the text
 * change through Handler_, while the other callbacks do nothing.
 */
package com.alibaba.wireless.widget.loadinglayout;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.alibaba.lite.R;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.SafeHandler;

/**
 * 下拉刷新View
 */
public class PtrLoading1688Head extends RefreshBaseView {

    private TextView loadText; //显示的文字
    //显示旋转的图标
    private LottieAnimationView lottie1688;
    /**
     * Message codes for safeHandler; all three are handled the same way.
     */
    private static final int HEADER_REFRESHING = 0; //刷新中
    private static final int HEADER_RESET = 1;//复位
    private static final int HEADER_RELEASE_TO_REFRESH = 3; //松开刷新
    /**
     * Only read by pulling; nothing here sets it to false.
     */
    private boolean shouldRefresh = true; //用户标示可以是否继续向下拉动显示
    /**
     * Applied to the icon when the animation loads; setAlpha keeps it current.
     */
    private float alpha = 0.15f; //图标透明度

    public PtrLoading1688Head(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 可以有外界自定义加载布局
     */
    public PtrLoading1688Head(Context context, int layoutId) {
        super(context);
        initViews(context,layoutId);
    }

    @Override
    public void setPullLabel(String pullLabel) {
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(String releaseLabel) {
    }

    @Override
    public void reset() {
        // Label updates go through the main-looper handler, so these calls can come from any
        // thread, and the text changes later, not during the call.
        safeHandler.obtainMessage(HEADER_RESET).sendToTarget();
    }

    @Override
    public void releaseToRefresh() {
        safeHandler.obtainMessage(HEADER_RELEASE_TO_REFRESH).sendToTarget();
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void refreshing() {
        safeHandler.obtainMessage(HEADER_REFRESHING).sendToTarget();
    }

    @Override
    public void error() {
    }

    @Override
    public void pulling(int currentHeight) {
        if (shouldRefresh) {
            getMeasuredHeight();
        }
    }

    private void initViews(Context context) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tiyan_refresh_head, this);
        lottie1688 = (LottieAnimationView) viewGroup.findViewById(R.id.lottie1688);
        loadText = (TextView) viewGroup.findViewById(R.id.loading_text);

        // Loads asynchronously. On failure nothing happens and the icon stays empty.
        LottieCompositionFactory.fromAsset(getContext(),"1688_dark.json").addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                lottie1688.setComposition(result);
                lottie1688.loop(true);
                lottie1688.playAnimation();
                // Applied after loading, so an earlier setAlpha call still reaches the icon. The
                // icon then also carries the header's own alpha on top, so 0.5 times 0.5 gives
                // 0.25.
                lottie1688.setAlpha(alpha);
            }
        }).addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {

            }
        });
    }

    /**
     * Same as the default version but with the caller's layout, which must hold a
     * LottieAnimationView with id lottie1688 and a TextView with id loading_text.
     */
    private void initViews(Context context,int layoutId) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, this);
        lottie1688 = (LottieAnimationView) viewGroup.findViewById(R.id.lottie1688);
        loadText = (TextView) viewGroup.findViewById(R.id.loading_text);

        LottieCompositionFactory.fromAsset(getContext(),"1688_dark.json").addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                lottie1688.setComposition(result);
                lottie1688.loop(true);
                lottie1688.playAnimation();
                lottie1688.setAlpha(alpha);
            }
        }).addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {

            }
        });
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        super.setAlpha(alpha);
    }

    /**
     * Created per instance on the main looper, so handleMessage runs on the main thread.
     */
    private SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Unknown codes are ignored.
            switch (msg.what) {
                case HEADER_REFRESHING:
                    setLoadText(loadText, "正在刷新");
                    break;
                // All states go through setLoadText.
                case HEADER_RESET:
                    setLoadText(loadText, "下拉刷新");
                    break;
                case HEADER_RELEASE_TO_REFRESH:
                    setLoadText(loadText, "松开刷新");

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The String parameter shadows the loadText field; loadView is the TextView. The text is set
     * in a second hop, when Handler_ runs the posted Runnable.
     */
    private void setLoadText(final TextView loadView, final String loadText) {

        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                loadView.setText(loadText);
            }
        });
    }


}
