/*
 * Shows a coupon panel that slides up from the bottom of the screen and renders a remote page fed
 * with the coupon JSON from the starting intent. onCreate hides the panel below the screen and
 * starts rendering. onResume slides it up the first time. The close button slides it down and
 * finishes the activity once the 200 ms slide has ended. Rendered views arrive through
 * onViewCreated and fill the container.
 */
package com.alibaba.wireless.detail.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.container.PageSDKInstance;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class GetCouponActivity extends AlibabaBaseLibActivity implements ICTRenderListener {

    /**
     * Intent extra key for the coupon JSON string, which is passed to the rendered page as its
     * data.
     */
    public static final String COUPON_DATA_KEY = "coupon_data_key";
    /**
     * True once the slide-up has run, so later resumes do not replay it; closing sets it back to
     * false.
     */
    private boolean mIsOpen;
    private ViewGroup mAnimLayout;
    private FrameLayout mContainer;
    private String mCouponJSON;

    private EventBus eventBus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-animation transitions here and in finish() leave all visible motion to the panel
        // slide.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        setContentView(R.layout.cbu_detail_get_coupon_layout);

        mAnimLayout = findViewById(R.id.coupon_anim_layout);
        mAnimLayout.setVisibility(View.INVISIBLE);
        // Starts one screen height below its place, so the first slide-up begins off-screen.
        mAnimLayout.setTranslationY(DisplayUtil.getScreenHeight());
        mContainer = findViewById(R.id.get_coupon_container);
        View closeBtn = findViewById(R.id.get_coupon_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnimation(false);
            }
        });
        initIntent();
        initCTInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsOpen) {
            mAnimLayout.setVisibility(View.VISIBLE);
            showAnimation(true);
        }
    }

    @Override
    public void onException(CTSDKInstance instance, String errCode, String msg) {

    }

    private void initCTInstance() {
        PageContext pageContext = new PageContext(this);
        pageContext.attachEventBus(eventBus);
        CTSDKInstance sdkInstance = new PageSDKInstance(pageContext);
        sdkInstance.registerRenderListener(this);
        // Turns pull-to-refresh off and load-more off for the rendered page.
        HashMap<String, String> options = new HashMap<>(1);
        options.put("disable_refresh", "true");
        options.put("enable_loadmore", "false");
        sdkInstance.renderByUrl("Page_GetCoupon", "https://pages.example/ggpp5rkx.html?sceneName=chimera_6351", options, mCouponJSON);
    }

    private void initIntent() {
        Intent intent = getIntent();
        mCouponJSON = intent.getStringExtra(COUPON_DATA_KEY);
        if (TextUtils.isEmpty(mCouponJSON)) {
            // Without coupon data the activity closes, though onCreate still goes on to
            // initCTInstance.
            finish();
        }
    }

    @Override
    public void onRenderSuccess(CTSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(CTSDKInstance instance, int width, int height) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public void onViewCreated(CTSDKInstance instance, View view) {
        if (view == null) {
            return;
        }
        // The rendered view fills the container at full size; a null view is ignored.
        mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showAnimation(boolean open) {
        int height = DisplayUtil.getScreenHeight();
        // Opening moves from screen height to 0 and closing from 0 to screen height; on a 2000 px
        // screen, opening animates 2000 to 0.
        float startY = open ? height : 0f;
        float endY = !open ? height : 0f;
        mIsOpen = open;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mAnimLayout, "translationY", startY, endY);
        anim.setDuration(200);
        anim.start();
        if (!open) {
            // The delay matches the 200 ms animation, so the panel is off-screen before the
            // activity ends.
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }


}
