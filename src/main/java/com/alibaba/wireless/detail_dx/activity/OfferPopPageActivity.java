/*
 * Shows a rendered page as a bottom sheet that slides up over a dimmed backdrop and slides down
 * before the activity closes. onCreate binds the views, then initIntent reads the page name, URL,
 * data, optional JSON parameters and height fraction from the launching Intent and sizes the
 * sheet. initPage then starts an SDK render whose root view arrives in onViewCreated and is placed
 * in the container. The first onResume plays the slide-in, and a later resume closes the sheet
 * when a different user has logged in. A tap on the backdrop or the close button plays the
 * slide-out, and onDestroy releases the SDK instance.
 */
package com.alibaba.wireless.detail_dx.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.container.PageSDKInstance;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 弹层页面
 */
public class OfferPopPageActivity extends AlibabaBaseLibActivity implements ICTRenderListener,View.OnClickListener {

    /**
     * Created in initPage with this activity as render listener; detached, destroyed and nulled in
     * onDestroy.
     */
    private CTSDKInstance mCTSDKInstance;
    private String pageName;
    private String pageUrl;
    private String pageData;
    private ViewGroup mAnimLayout;
    private ViewGroup mContainer;
    private View mHost;

    /**
     * Holds the key/value pairs parsed from the pageParam extra, if it was a non-empty JSON
     * object.
     */
    private HashMap<String, Object> options = new HashMap<>();

    /**
     * Full sheet height in pixels; also the distance the sheet travels in the show and hide
     * animations.
     */
    private int containerHeight;
    private float pageHeightPercent;
    /**
     * Set by startPageAnimation: true once the slide-in has started, false once the slide-out has
     * started.
     */
    private boolean mIsOpen;
    /**
     * User id read when the activity object is constructed; onResume compares the current login
     * against it.
     */
    private String mLastLoginUserId = LoginStorage.getInstance().getUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the window transition with the no_anim resource, so the sheet's own slide-up is
        // the entry motion; finish does the same on exit.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        setContentView(R.layout.offer_pop_page_layout);
        mHost = findViewById(R.id.host);
        mHost.setOnClickListener(this);
        mAnimLayout = findViewById(R.id.anim_layout);
        mContainer = findViewById(R.id.container);
        findViewById(R.id.close).setOnClickListener(this);
        // initIntent must follow the findViewById calls because it resizes mContainer and offsets
        // mAnimLayout, and it must precede initPage because renderByUrl reads pageName, pageUrl
        // and pageData.
        initIntent();
        initPage();
        DataTrack.getInstance().pageSkip(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private void initPage(){
        PageContext pageContext = new PageContext(this);
        pageContext.attachEventBus(EventBus.getDefault());
        mCTSDKInstance = new PageSDKInstance(pageContext);
        mCTSDKInstance.registerRenderListener(this);
        // The render config turns pull-to-refresh off and load-more off for the sheet content.
        HashMap<String, String> configMap = new HashMap<>(2);
        configMap.put("disable_refresh", "true");
        configMap.put("enable_loadmore", "false");
        mCTSDKInstance.renderByUrl(pageName, pageUrl, configMap, pageData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after creation slides the sheet in; mIsOpen stays true afterwards,
        // so later resumes skip the animation.
        if (!mIsOpen){
            startPageAnimation(true);
        }
        if (mIsOpen){
            String userId = LoginStorage.getInstance().getUserId();
            // A null user id (nobody logged in) never closes the sheet; only a non-null id that
            // differs from the last one seen finishes it, without the slide-out animation.
            if (userId != null && !userId.equals(mLastLoginUserId)){
                mLastLoginUserId = userId;
                finish();
            }
        }
    }

    private void initIntent(){
        Intent intent = getIntent();
        // With no Intent the activity finishes and the page fields stay null.
        if (intent == null){
            finish();
            return;
        }
        pageName = intent.getStringExtra("pageName");
        pageUrl = intent.getStringExtra("pageUrl");
        pageData = intent.getStringExtra("pageData");
        String pageParam = intent.getStringExtra("pageParam");
        // A missing or empty pageParam is skipped; a JSON object is merged into options key by
        // key.
        if (!TextUtils.isEmpty(pageParam)){
            JSONObject jsonObject = JSON.parseObject(pageParam);
            if (jsonObject != null){
                options.putAll(jsonObject);
            }
        }
        // Example: the default fraction 0.7 on a 2000 px screen gives containerHeight 1400, and
        // the content container gets 1400 px minus 81dp.
        pageHeightPercent = intent.getFloatExtra("pageHeightPercent", 0.7f);
        containerHeight = (int) (pageHeightPercent * DisplayUtil.getScreenHeight());
        mContainer.getLayoutParams().height = containerHeight - DisplayUtil.dipToPixel(81);
        // Parks the sheet a full containerHeight below its resting place, which is the start value
        // of the slide-in.
        mAnimLayout.setTranslationY(containerHeight);
    }

    @Override
    public void onViewCreated(CTSDKInstance cbInstance, View view) {
        // The SDK may report a null view; nothing is added in that case.
        if (view == null){
            return;
        }
        RecyclerView recyclerView = view.findViewById(R.id.cybertron_recyclerView);
        if (recyclerView != null){
            // Gives the SDK list a white background when the rendered view contains one.
            recyclerView.setBackgroundColor(Color.WHITE);
        }
        mContainer.addView(view,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Render success, refresh success and render errors are not acted on; the sheet stays as it
     * is.
     */
    @Override
    public void onRenderSuccess(CTSDKInstance cbInstance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(CTSDKInstance cbInstance, int width, int height) {

    }

    @Override
    public void onException(CTSDKInstance cbInstance, String errorCode, String msg) {

    }

    /**
     * Showing moves the sheet from containerHeight to 0 while the backdrop alpha rises from 0 to
     * 0.8 over 200 ms; hiding plays the reverse and finishes the activity 150 ms later, before the
     * 200 ms animation has ended.
     */
    private void startPageAnimation(boolean visiable){
        if (visiable){
            mAnimLayout.setVisibility(View.VISIBLE);
        }
        mIsOpen = visiable;
        float startProgress = visiable?containerHeight:0;
        float endProgress = visiable?0:containerHeight;
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(mAnimLayout,"translationY",new float[]{startProgress,endProgress});
        float startAlpha = visiable?0.0f:0.8f;
        float endAlpha = visiable?0.8f:0.0f;
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mHost,"alpha",new float[]{startAlpha,endAlpha});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim,translationAnim);
        animatorSet.setDuration(200);
        animatorSet.start();
        if (!visiable){
            // The delayed finish ends the activity through the overridden finish, so no window
            // transition follows the slide-out.
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },150);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // The dimmed backdrop and the close button both dismiss the sheet the same way.
            case R.id.host:
            case R.id.close:
                startPageAnimation(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an instance that was never created; the listener is cleared before
        // the instance is destroyed.
        if (mCTSDKInstance != null){
            mCTSDKInstance.registerRenderListener(null);
            mCTSDKInstance.onDestroy();
            mCTSDKInstance = null;
        }
    }
}
